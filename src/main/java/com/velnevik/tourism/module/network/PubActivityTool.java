/*
 * Sends activity-related calls to the travel API through one shared instance.
 * sendPostActivitiesRequest posts a JSON body and sendPostPicture posts image files as a multipart
 * form, both directly through OkHttp with the same four headers and a fixed API root joined to the
 * caller's relative path. getMessage instead fetches one page of an activity's comments through
 * BaseRequest. Results come back as a status string plus the response text, except for the picture
 * upload, whose listener receives only the body.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PubActivityTool {

    /**
     * Status is "taskSuccessful" or "taskFailed". On failure the second argument holds either an
     * exception's text or an empty string, depending on the method that calls it.
     */
    public interface PubActivityListener{
        void getResponse(String status,String jsonString);
    }
    /**
     * Receives only the raw response body of a picture upload, whatever the HTTP status was.
     */
    public interface PubPictureListener{
        void getResponse(String jsonString);
    }
    static PubActivityTool pubActivityTool;

    private PubActivityTool(){}
    /**
     * Creates the single instance lazily. The lock is taken only while it is still null, and the
     * second check inside the lock stops two racing threads from both constructing it.
     */
    public static PubActivityTool getInstance(){
        if (pubActivityTool ==null){
            synchronized(PubActivityTool.class){
                if (pubActivityTool ==null){
                    pubActivityTool =new PubActivityTool();
                }
            }
        }
        return pubActivityTool;
    }
    /**
     * The activity argument is not used here. Both callbacks run on an OkHttp worker thread, so a
     * listener must switch to the main thread itself before it touches views.
     */
    public void sendPostActivitiesRequest(Activity activity, String token, String jsonString, String url, final PubActivityListener listener){

        // Sent as the Datetime header, using a 24-hour clock in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = System.currentTimeMillis();
        RequestBody body = RequestBody.create(JSON, jsonString);
        // url is appended to the fixed root with no separator added, so it should not begin with a
        // slash.
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(timestamp))
                .url("https://travel-api.example:9000/"+url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network-level failures such as no connection or a timeout pass the exception's
                // text as the second argument.
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any non-2xx code maps to "taskFailed", but the server's body is still passed on.
                // Reading it here consumes it, so it cannot be read a second time.
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());
            }
        });

    }
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private MultipartBuilder builder;
    /**
     * Because the class is a singleton, every request sent from here shares this one client and
     * its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public void sendPostPicture(final Context context, List<String> listFilePath, String token, String url, final PubPictureListener listener){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = System.currentTimeMillis();

        // The builder field is replaced on each call, so each upload starts from an empty form.
        builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        // Each file becomes part "picture" plus its index, with its full path as the filename, and
        // is labelled image/png whatever its real format. For example, two paths give parts
        // picture0 and picture1.
        for (int i=0;i<listFilePath.size();i++){
            builder.addFormDataPart("picture"+i, listFilePath.get(i), RequestBody.create(MEDIA_TYPE_PNG, new File(listFilePath.get(i))));
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(timestamp))
                .url("https://travel-api.example:9000/"+url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Failure is shown only as an info HUD, posted to the main looper because this
                // callback runs on a worker thread. The listener is not called in this case.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showInfoWithStatus(context, "图片上传失败", SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Unlike the JSON post, there is no status check here. Error bodies reach the
                // listener the same way successes do, on the worker thread.
                listener.getResponse(response.body().string());
            }
        });

    }
    public void getMessage(Activity activity, String token,long activityId,int page,int pageSize, final PubActivityListener listener){
        // The path is built from the arguments. For example, activityId 42, page 1 and pageSize 20
        // give "activity/42/comment?p=1&size=20".
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/"+activityId+"/comment"+"?p="+page+"&size="+pageSize);

        baseRequest.setToken(token);
        baseRequest.execute("");
        // On success the JSON is forwarded with "taskSuccessful". On failure "taskFailed" is sent
        // with an empty string, so no error detail reaches the caller.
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
