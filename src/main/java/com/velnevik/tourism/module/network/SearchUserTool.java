/*
 * Looks users up by nickname through one shared instance. It runs a token-authenticated GET
 * through BaseRequest and turns the outcome into a status string plus the returned JSON.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class SearchUserTool {
    static SearchUserTool mSearchUserTool;

    private SearchUserTool(){}
    /**
     * Creates the single instance on first use, checking for null again inside the lock.
     */
    public static SearchUserTool getInstance(){
        if (mSearchUserTool ==null){
            synchronized(AlbumRequestTool.class){
                if (mSearchUserTool ==null){
                    mSearchUserTool =new SearchUserTool();
                }
            }
        }
        return mSearchUserTool;
    }
    public void sendVagueSearch(Activity activity,final String token,String kwd,final SearchUserToolListener listener) throws UnsupportedEncodingException {
        // kwd is appended to the query exactly as given, so "ann" gives
        // "user/searchbynick?nick=ann". Any escaping has to be done before this call.
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "user/searchbynick?nick="+kwd);

        Log.i("testLog","token : " + token);
        baseRequest.setToken(token);
        baseRequest.execute("");
        // On success the JSON is passed with "taskSuccessful". On failure "taskFailed" is passed
        // with an empty string.
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String jsonString) {
                Log.i("testLog", "taskSuccessful json :" + jsonString);
                listener.getResponse("taskSuccessful",jsonString);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog","taskFailed ");
                listener.getResponse("taskFailed","");
            }
        });
    }

    public interface SearchUserToolListener{
        void getResponse(String status,String jsonString);
    }
}
