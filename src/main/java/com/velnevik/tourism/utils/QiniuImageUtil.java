/*
 * Uploads images to cloud storage and turns image URLs into thumbnail URLs by appending imageMogr2
 * queries. To upload, fetch a token with getToken, choose a key such as one from
 * getRandomFileName, and call uploadImage. Every upload goes through a single UploadManager that
 * is built on first use. The URL helpers return an empty string for null or empty input and
 * replace each space with %20 before appending the query.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velnevik.tourism.module.network.BaseRequest;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.UUID;

public class QiniuImageUtil {

    /**
     * Created on the first getUploadManger call and reused after that.
     */
    private static UploadManager uploadManager;
    private QiniuImageUtil(){

    }
    public static String qiniuHoastName = "http://images.example/";
    public static UploadManager getUploadManger(){
        if(uploadManager == null) {
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时
                    .responseTimeout(60) // 服务器响应超时
                    .zone(Zone.zone0) // 设置七牛华东空间
                    .build();
            uploadManager = new UploadManager(config);
        }
            return uploadManager;
    }

    public static String getRandomFileName(){
        // A 36-character UUID followed directly by the current time in milliseconds, with no
        // separator.
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    public static void uploadImage(String filePath , String key ,String token, UpCompletionHandler handler){
        // Passing null as the last argument means no extra upload options.
        QiniuImageUtil.getUploadManger().put(filePath,key,token,handler,null);
    }

    /**
     * Reads the token from the loginMessage preferences and sends a GET for qiniutoken?file=
     * followed by fileName. The reply is delivered to taskHandler.
     */
    public static void getToken(Context context,String fileName,BaseRequest.RequestTaskHandler taskHandler){
        String url = "";
        SharedPreferences sp;
        sp = context.getApplicationContext().getSharedPreferences("loginMessage",
                Context.MODE_PRIVATE);
        String token = sp.getString("UserToken", "");
        String userId = sp.getString("UserId", "");
        BaseRequest baseRequest = new BaseRequest(context,BaseRequest.RequestMethod.GET,url,"qiniutoken?file="+fileName);
        baseRequest.setToken(token);
        baseRequest.setTaskHandler(taskHandler);
        baseRequest.execute(url);
    }

    public static String getQiniuScaledImgPath(Context context, String orginPath) {
        return getQiniuScaledImgPathWithScale(context, orginPath, 1.0F);
    }

    /**
     * Requests a thumbnail bounded by the screen size divided by scale. A scale below 1 is raised
     * to 1, so the bound never exceeds the screen. A URL that already holds ? is returned with
     * only its spaces replaced. For example, a 1080x1920 screen at scale 2 gives
     * thumbnail/540.0x960.0, because float division prints a decimal.
     */
    public static String getQiniuScaledImgPathWithScale(Context context,
                                                        String orginPath, float scale) {
        if (TextUtils.isEmpty(orginPath)) {
            return "";
        }
        if (scale < 1) {
            scale = 1.0F;
        }
        orginPath = orginPath.replaceAll(" ", "%20");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (orginPath.contains("?")) {
            return orginPath;
        }
        String sizePath = orginPath + "?imageMogr2/thumbnail/" + (w / scale)
                + "x" + (h / scale);
        return sizePath;
    }

    public static String getQiniuThumbImgPath(Context context, String orginPath) {
        if (TextUtils.isEmpty(orginPath)) {
            return "";
        }
        // Scale 2 gives a thumbnail half the screen's width and height.
        return getQiniuScaledImgPathWithScale(context, orginPath, 2.0F);
    }

    public static String getQiniuHeadThumbImgPath(String orginPath, int maxSize) {
        if (TextUtils.isEmpty(orginPath)) {
            return "";
        }
        orginPath = orginPath.replaceAll(" ", "%20");
        String sizePath = "";
        // Unlike the scaled helpers, this does not look for an existing query. A maxSize of 100
        // appends ?imageMogr2/thumbnail/100x100.
        sizePath = orginPath + "?imageMogr2/thumbnail/" + maxSize + "x"
                + maxSize;
        return sizePath;
    }

    /**
     * 获取宽1280的七牛缩略图路径
     *
     * @param orginPath
     * @return
     */
    public static String getZutuanPath(String orginPath) {
        if (TextUtils.isEmpty(orginPath)) {
            return "";
        }
        orginPath = orginPath.replaceAll(" ", "%20");
        String sizePath = "";
        // Strips metadata and sets quality 60 as well as limiting the width.
        sizePath = orginPath
                + "?imageMogr2/strip/thumbnail/1280x/quality/60";
        return sizePath;
    }

    /**
     * 获取320x320的七牛缩略图路径
     *
     * @param orginPath
     * @return
     */
    public static String getZiyouPath(String orginPath) {
        if (TextUtils.isEmpty(orginPath)) {
            return "";
        }
        orginPath = orginPath.replaceAll(" ", "%20");
        String sizePath = "";
        // Strips metadata and uses quality 60, like the other fixed-size helpers below.
        sizePath = orginPath
                + "?imageMogr2/strip/thumbnail/!320x320r/quality/60";
        return sizePath;
    }

    /**
     * 获得头像的图片路径
     *
     * @param orginPath
     * @return
     */
    public static String getHeader(String orginPath) {
        if (TextUtils.isEmpty(orginPath)) {
            return "";
        }
        orginPath = orginPath.replaceAll(" ", "%20");
        String sizePath = "";
        sizePath = orginPath
                + "?imageMogr2/strip/thumbnail/!240x240r/quality/60";
        return sizePath;
    }
}
