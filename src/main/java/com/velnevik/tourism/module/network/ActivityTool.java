/*
 * Wraps the server's activity endpoints in one lazily created shared instance, turning each call
 * into an asynchronous request whose outcome reaches a caller-supplied listener as a status
 * string, "taskSuccessful" or "taskFailed", plus a result string. Reads and a few other calls go
 * through BaseRequest with a relative path and the token, where success passes the returned JSON
 * on and failure passes an empty string. Writes such as joining, liking, publishing, deleting and
 * photo upload build OkHttp requests directly on the shared client with a full URL and auth,
 * api-key and Datetime headers. On that path a transport error yields the exception's text, and
 * any HTTP reply yields its body, marked by whether the status was successful. viewedActivity
 * reports to no listener.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

/**
 * 活动功能接口的管理
 */
public class ActivityTool {
    /**
     * Callback used by each method here that reports a result: status is "taskSuccessful" or
     * "taskFailed", and result is the response text, an empty string or an exception's text,
     * depending on which request path the method takes.
     */
    public interface ActivityRequestListener {
        void getResponse(String status, String result);
    }

    /**
     * Same shape as ActivityRequestListener: a status string followed by a result string.
     */
    public interface PubActivityListener {
        void getResponse(String status, String result);
    }

    /**
     * Carries only a result string, with no separate status.
     */
    public interface PubPictureListener {
        void getResponse(String result);
    }

    /**
     * Media type given to every JSON request body built here.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Declared type of each file part in the multipart photo upload.
     */
    public static final MediaType IMAGE_TYPE = MediaType.parse("image/jpg");
    /**
     * Single shared instance, created on the first getInstance call.
     */
    static ActivityTool mActivityTool;
    /**
     * One client per instance, so all direct OkHttp calls made through the singleton share its
     * connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Private so that instances come only from getInstance.
     */
    private ActivityTool() {
    }

    /**
     * Checks for null both before and inside a lock on the class, so calls after creation take no
     * lock, while concurrent first callers still create only one instance.
     */
    public static ActivityTool getInstance() {
        if (mActivityTool == null) {
            synchronized (ActivityTool.class) {
                if (mActivityTool == null) {
                    mActivityTool = new ActivityTool();
                }
            }
        }
        return mActivityTool;
    }

    /**
     * Requests one page of the activity list; p and size go straight into the query, so p=2 and
     * size=10 give the path activity?p=2&size=10.
     */
    public void sendGetActivitiesRequest(Activity activity, String token, int p, int size, final ActivityRequestListener listener) {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity?p=" + p + "&size=" + size);
        baseRequest.setToken(token);
        baseRequest.execute("");
        // The handler forwards BaseRequest's outcome to the caller's listener, tagging it with a
        // fixed status string and logging it under testLog.
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {

            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog", "taskSuccessful json :" + json);
                listener.getResponse("taskSuccessful", json);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog", "taskFailed ");
                // Failure carries no detail here, only an empty result string.
                listener.getResponse("taskFailed", "");
            }

        });
    }

    /**
     * Same paging scheme as the full list, scoped to one user's favourites: userId 7, p=1 and
     * size=20 give activity/favorite/user/7?p=1&size=20.
     */
    public void sendGetFavoriteActivitiesRequest(Activity activity, String token, String userId, int p, int size, final ActivityRequestListener listener) {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/favorite/user/" + userId + "?p=" + p + "&size=" + size);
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
     * Fetches the same favourites path as sendGetFavoriteActivitiesRequest, but with no paging
     * parameters and with an int userId.
     */
    public void detailsGetActivitiesCollectionRequest(Activity activity,String token, int userId, final ActivityRequestListener listener) {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/favorite/user/" + userId);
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
     * Lists the activities a user has joined; the id sits before /join in the path, as in
     * activity/7/join, and no paging parameters are sent.
     */
    public void sendGetJoinActivitiesRequest(Activity activity, String token, int userId, final ActivityRequestListener listener) {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/" + userId + "/join");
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
     * Fetches one activity by id at activity/{id}; the JSON from a successful request is passed on
     * as received.
     */
    public void detailsGetActivitiesRequest(Activity activity, String token, int activityId, final ActivityRequestListener listener) {
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/" + activityId);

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

    //请求参加数据
    public void joinActivity(Activity activity, String token, long activityId, long userId,String json,final ActivityRequestListener listener){

        //活动发布时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is taken once and formatted in the device's default time zone as
        // yyyy-MM-dd HH:mm:ss for the Datetime header.
        long toDayTime = System.currentTimeMillis();
        // The caller's json string is sent as the POST body unchanged, typed as JSON.
        RequestBody body = RequestBody.create(JSON,json);
        // Every direct request carries the token in X-Auth-Token, a fixed X-Api-Key and the
        // Datetime stamp; this path puts activityId before userId, so activity 5 and user 7 give
        // activity/5/7/join.
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity/"+activityId+"/"+userId+"/"+"join")
                .post(body)
                .build();
        // enqueue returns at once and OkHttp runs the callback on its own worker thread, so a
        // listener that touches views must switch to the UI thread itself.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network-level failure: the result is the exception's text, not the empty string
                // that the BaseRequest path reports.
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any HTTP reply reaches here, error codes included; isSuccessful (a 2xx code)
                // picks the status and the body text is passed either way, so a 404 body arrives
                // as a taskFailed result. string() reads the whole body, which can be read only
                // once.
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());

            }
        });
    }


    //退出参加数据
    public void quitActivity(Activity activity, String token, long activityId, long userId,final ActivityRequestListener listener){
        // Leaves an activity through a GET on activity/{activityId}/{userId}/quit via BaseRequest,
        // so a failure reports an empty string rather than an exception's text.
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/"+activityId+"/"+userId+"/"+"quit");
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

    //点赞行为
    public void likeActivity(Activity activity,String token,long activityId,long userId,final ActivityRequestListener listener){
        // Likes an activity with a POST carrying an empty JSON body to
        // activity/favorite/{activityId}/{userId}; unlikeActivity sends DELETE to the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long toDayTime = System.currentTimeMillis();
        RequestBody body = RequestBody.create(JSON,"");
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity/favorite/"+activityId+"/"+userId)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());

            }
        });

    }

    //取消点赞
    public void unlikeActivity(Activity activity,String token,long activityId,long userId,final ActivityRequestListener listener){
        // Removes the like with a DELETE on the path that likeActivity posts to; no body is
        // attached.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long toDayTime = System.currentTimeMillis();
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity/favorite/"+activityId+"/"+userId)
                .delete()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());

            }
        });
    }

    //发布驴友
    public void releaseActivity(Activity activity,String token,String json,final ActivityRequestListener listener){
        // Publishes a new activity by POSTing the caller's json to the activity collection root;
        // the reply body goes to the listener with the status chosen by the HTTP code.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long toDayTime = System.currentTimeMillis();
        RequestBody body = RequestBody.create(JSON,json);
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Content-Type","applicatoin/json")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity" )
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());

            }
        });
    }


    /**
     * 上传照片
     * @deprecated
     * @param activity
     * @param token
     * @param ImagePaths
     * @param activityId
     * @param userId
     * @param listener
     */
    @Deprecated
    public void postPhoto(Activity activity,String token,List<String> ImagePaths,long activityId,long userId,
                          final ActivityRequestListener listener ){
        // Builds one multipart form from local files and POSTs it to
        // activity/photo/{activityId}/{userId}, reporting through the same status rules as the
        // other direct calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long toDayTime = System.currentTimeMillis();
        // The FORM type makes the body multipart/form-data, with the part boundary chosen by the
        // builder.
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Each path becomes one part named upload, in list order; the file name is the text after
        // the last slash, so /sdcard/pics/a.jpg is sent as a.jpg.
        for(String ImagePath : ImagePaths){
            multipartBuilder.addFormDataPart("upload",ImagePath.trim().substring(ImagePath.lastIndexOf("/")+1),
                    RequestBody.create(IMAGE_TYPE,new File(ImagePath)));
        }
        RequestBody body = multipartBuilder.build();
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Content-Type","multipart/form-data")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity/photo/"+activityId+"/"+userId )
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());
            }
        });

    }

    //删除活动
    public void deleteActivity(Activity activity,String token,long activityId,long userId,final ActivityRequestListener listener){
        // Deletes an activity with a DELETE on activity/{activityId}/{userId}; the request carries
        // no body.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long toDayTime = System.currentTimeMillis();
        RequestBody body = RequestBody.create(JSON,"");
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity/"+activityId+"/"+userId)
                .delete()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());

            }
        });

    }

    //删除活动评论
    public void deleteMsg(Activity activity,String token,long activitycommentId,final ActivityRequestListener listener){
        // Deletes one comment by its id at activity/comment/{id}; the user is identified only
        // through the token header.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long toDayTime = System.currentTimeMillis();
        RequestBody body = RequestBody.create(JSON,"");
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token",token)
                .addHeader("Content-Type", "applicatoin/json")
                .addHeader("X-Api-Key", "android-app")
                .addHeader("Datetime", sdf.format(toDayTime))
                .url("https://api.example:9000/activity/comment/"+activitycommentId)
                .delete()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.getResponse("taskFailed",e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());
            }
        });
    }

    //获取自己发布的驴友
    public void getUserCreateBackpacking(Activity activity, String token, String userId, int p, int size, final ActivityRequestListener listener){

        // Lists the activities a user created, paged like the main list: userId 7, p=1 and size=10
        // give activity/creator/7?p=1&size=10.
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/creator/" + userId+"?p=" + p + "&size=" + size);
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
     * Paged form of sendGetJoinActivitiesRequest: the same activity/{userId}/join path with p and
     * size appended, and a String userId.
     */
    public void getUserJoinBackpacking(Activity activity, String token, String userId, int p, int size, final ActivityRequestListener listener){
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "activity/" + userId+"/join?p=" + p + "&size=" + size);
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
     * 获取群组聊天信息
     * @param activity
     * @param token
     * @param easemob
     * @param listener
     */
    public void getGroupChatInfo(Context activity,String token,String easemob, final ActivityRequestListener listener){
        // Looks up group chat data by the easemob id at easemob/{id}; it accepts any Context and
        // logs under its own tag instead of testLog.
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", "easemob/" + easemob);
        baseRequest.setToken(token);
        baseRequest.execute("");
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                Log.i("getGroupChatHead", "getGroupChatHead taskSuccessful json :" + json);
                listener.getResponse("taskSuccessful", json);
            }

            @Override
            public void taskFailed() {
                Log.i("getGroupChatHead", "taskFailed ");
                listener.getResponse("taskFailed", "");
            }

        });

    }

    /**
     * Looks up a user by easemob id at user/easemob/{id}, with the same listener protocol as the
     * other BaseRequest calls.
     */
    public void getUserChatHead(Context activity,String token,String easemob,final ActivityRequestListener listener){
        BaseRequest baseRequest = new BaseRequest(activity,BaseRequest.RequestMethod.GET, "", "user/easemob/" + easemob);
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
     * 搜索活动
     * @param activity
     * @param token
     * @param from
     * @param to
     * @param startDate
     * @param gender
     * @param listener
     */
    public void searchActivity(Activity activity, String token, String from, String to, String startDate, String gender, final ActivityRequestListener listener){
        // Builds the search path: with every filter empty it stays activity/search, otherwise each
        // non-empty filter adds name=value&, so from=A and startDate=B give
        // activity/search?from=A&startDate=B before the last character is dropped.
        StringBuffer sb = new StringBuffer();
        sb.append("activity/search");
        // An ampersand is appended only when at least one filter is non-empty, which is why the
        // trailing-character removal sits inside this check.
        if (!TextUtils.isEmpty(from) || !TextUtils.isEmpty(to)
                || !TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(gender)){
            sb.append("?");
            sb.append(TextUtils.isEmpty(from)?"":"from=" + from+"&");
            sb.append(TextUtils.isEmpty(to)?"":"to=" + to+"&");
            sb.append(TextUtils.isEmpty(startDate)?"":"startDate=" + startDate+"&");
            sb.append(TextUtils.isEmpty(gender)?"":"gender=" + gender+"&");
            // 去掉末尾多余的 "&"
            sb.deleteCharAt(sb.length()-1);
        }
        // Logs the final relative path under an empty tag.
        Log.d("",sb.toString());
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.GET, "", sb.toString());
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
     * 浏览次数累加
     * @param activity
     * @param token
     * @param activityId
     */
    public void viewedActivity(Activity activity,String token,long activityId){
        // Fire-and-forget PUT to activity/{id}/viewed/increment; with no listener, the outcome
        // shows only in the log.
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.PUT, "", "activity/" + activityId + "/viewed/increment");
        baseRequest.setToken(token);
        baseRequest.execute("");
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog", "taskSuccessful json :" + json);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog", "taskFailed ");
            }
        });
    }
}
