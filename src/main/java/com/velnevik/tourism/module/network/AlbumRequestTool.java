/*
 * Wraps two photo-album calls in a lazily created shared instance; both go through BaseRequest
 * with the caller's token and report to an AlbumRequestListener as "taskSuccessful" with the JSON
 * or "taskFailed" with an empty string. One fetches a page of a user's photos, and the other POSTs
 * to photo/{userId} with the local file path handed to execute.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 相册功能接口的管理
 */
public class AlbumRequestTool {
    /**
     * status is one of the two fixed strings; result is empty on failure.
     */
    public interface AlbumRequestListener {
        void getResponse(String status, String result);
    }

    static AlbumRequestTool mAlbumRequestTool;

    private AlbumRequestTool() {
    }

    /**
     * Checks for null before and inside a lock on the class, so concurrent first callers still
     * create only one instance.
     */
    public static AlbumRequestTool getInstance() {
        if (mAlbumRequestTool == null) {
            synchronized (AlbumRequestTool.class) {
                if (mAlbumRequestTool == null) {
                    mAlbumRequestTool = new AlbumRequestTool();
                }
            }
        }
        return mAlbumRequestTool;
    }

    /**
     * Fetches page pager of pageSize photos for a user: userId 7, pager 1 and pageSize 20 give
     * user/photo/7?p=1&size=20.
     */
    public void sendAlbumRequest(Activity activity, String token, String userId, int pager, int pageSize, final AlbumRequestListener listener) throws UnsupportedEncodingException {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "user/photo/" + userId + "?p=" + pager + "&size=" + pageSize);
        baseRequest.setToken(token);
        baseRequest.execute("");
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {

            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog", "taskSuccessful json :" + json);
                listener.getResponse("taskSuccessful", json);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog", "taskFailed ");
                listener.getResponse("taskFailed", "");
            }

        });
    }

    /**
     * Unlike the fetch, the argument passed to execute is the local file path, and the handler is
     * set before execute is called.
     */
    public void sendUploadRequest(Activity activity, String token, String userId, String path, final AlbumRequestListener listener) throws UnsupportedEncodingException {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.POST, "", "photo/" + userId);
        baseRequest.setToken(token);
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {

            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog", "taskSuccessful json :" + json);
                listener.getResponse("taskSuccessful", json);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog", "taskFailed ");
                listener.getResponse("taskFailed", "");
            }

        });
        baseRequest.execute(path);
    }
}
