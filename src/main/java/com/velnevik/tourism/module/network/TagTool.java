/*
 * Fetches the list of activity labels with a token-authenticated GET through BaseRequest, using
 * one shared instance. It reports the outcome as a status string plus the returned JSON.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

public class TagTool {
    public interface TagRequestListener{
        void getResponse(String status,String jsonString);
    }
    static TagTool mTagTool;

    private TagTool(){}
    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads from both creating it.
     */
    public static TagTool getInstance(){
        if (mTagTool ==null){
            synchronized(TagTool.class){
                if (mTagTool ==null){
                    mTagTool =new TagTool();
                }
            }
        }
        return mTagTool;
    }
    public void sendGetTagRequest(Activity activity, String token, final TagRequestListener listener){
        // Uses a fixed path with no query parameters and an empty body.
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activitylabel");

        baseRequest.setToken(token);
        baseRequest.execute("");
        // On failure only "taskFailed" and an empty string are sent, with no error detail.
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
}
