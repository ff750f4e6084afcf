/*
 * Submits a user's identity verification and reads it back, through one shared instance.
 * sendUploadRequest posts a photo file together with a JSON body of real name and ID number to
 * "valid/" plus the id. sendValidateRequest sends a GET to that same path. Both report through
 * loginCallBack, with the response JSON on success and an empty string on failure.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

public class UploadPhotoTool {
    /**
     * One callback serves both requests, and an empty string means the request failed.
     */
    public interface UploadRequestListener {
        void loginCallBack(String json);
    }
    static UploadPhotoTool mUploadPhotoTool;

    private UploadPhotoTool(){}
    public static UploadPhotoTool getInstance(){
        if (mUploadPhotoTool ==null){
            synchronized(UploadPhotoTool.class){
                if (mUploadPhotoTool ==null){
                    mUploadPhotoTool =new UploadPhotoTool();
                }
            }
        }
        return mUploadPhotoTool;
    }


    /**
     * Uses the POST_PICTURE method so BaseRequest receives both the JSON and the file at filePath.
     * The file path and token are set before execute is called.
     */
    public void sendUploadRequest(Activity activity,String token, String id, String filePath, String realName, String idCrad, final UploadRequestListener listener) throws UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("realName", realName);
        // The idCrad argument is stored under the key "idCard".
        jsonObject.put("idCard", idCrad);
        String jsonString = jsonObject.toJSONString();
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.POST_PICTURE, jsonString, "valid/"+id);
        baseRequest.setFilePath(filePath);
        baseRequest.setToken(token);
        baseRequest.execute(jsonString);
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String jsonString) {
                Log.i("testLog", "taskSuccessful json :" + jsonString);
                listener.loginCallBack(jsonString);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog","taskFailed ");
                listener.loginCallBack("");
            }
        });
    }
    /**
     * Reads the verification record for id from the same path the upload posts to, using an empty
     * GET body.
     */
    public void sendValidateRequest(Activity activity,String token,String id, final UploadRequestListener listener) throws UnsupportedEncodingException {

        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "valid/"+id);
        baseRequest.setToken(token);
        baseRequest.execute("");
        // Success forwards the JSON. Failure forwards an empty string, matching the upload's
        // contract.
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String jsonString) {
                Log.i("testLog", "taskSuccessful json :" + jsonString);
                listener.loginCallBack(jsonString);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog","taskFailed ");
                listener.loginCallBack("");
            }
        });
    }

}
