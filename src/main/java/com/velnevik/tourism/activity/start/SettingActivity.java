/*
 * Settings screen that shows the app version and offers four actions: back, disk-cache clearing,
 * an update check and logout. onCreate binds the views and fills the title and version.
 * onViewClick branches on the clicked view's id. The update check sends a GET through BaseRequest
 * carrying the user token, and it keeps the inherited progressDialog up until one of the two
 * callbacks dismisses it. Logout shows the dialog, waits 1500 ms, and then logOff clears the
 * user's state and routes back to SplashActivity.
 */
package com.velnevik.tourism.activity.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.receiver.BroadcastUtil;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.utils.StringUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity{

    @Bind(R.id.header_title_tv) TextView titleTv;
    @Bind(R.id.setting_curr_version_tv)TextView versionNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come after setContentView, because the binder looks the views up in the
        // inflated layout. The next two lines would fail on null fields without it.
        ButterKnife.bind(this);
        titleTv.setText("设置");
        versionNameTv.setText(StringUtil.getAppVersinName(this));
    }

    /**
     * Shown when the server's version code is not higher than the installed one, and also when the
     * response could not be parsed.
     */
    private void onNoNewVersion(){
        ToastUtil.showTextToast(mContext,"当前为最新版");
    }

    /**
     * These four ids must match the listeners that SettingActivity$$ViewBinder attaches; an id
     * listed here but missing from the layout makes binding fail.
     */
    @OnClick({R.id.header_back_layout,R.id.setting_cache_clear_view,R.id.setting_check_update,
    R.id.setting_btn_logout})
    void onViewClick(View v){
        switch (v.getId()){
            case R.id.header_back_layout:
                onBackPressed();
                break;
            case R.id.setting_cache_clear_view:
                // Only ImageLoader's disk cache is cleared; images already in its memory cache
                // remain.
                ImageLoader.getInstance().clearDiskCache();
                ToastUtil.showTextToast(mContext, "缓存清理成功");
                break;
            case R.id.setting_check_update:
                String url = "https://www.api.example";
                // The request is a GET on the android-version path, with the prefix set two lines
                // below.
                BaseRequest baseRequest = new BaseRequest(SettingActivity.this, BaseRequest.RequestMethod.GET, "", "android-version");
                baseRequest.setPreFix(url);
                String userToken = UserHelper.getUserToken(SettingActivity.this);
                baseRequest.setToken(userToken);
                baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                    @Override
                    public void taskSuccessful(String json) {
                        Log.i("testLog", "taskSuccessful json :" + json);
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        // versionCode stays 0 when the body is not an integer. The comparison
                        // below then falls to onNoNewVersion. Example: the body "12" against
                        // installed version 10 opens the download page, while the body "abc" gives
                        // 0 and shows the latest-version toast.
                        int versionCode = 0;
                        try {
                            versionCode = Integer.parseInt(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int appVersionValue = StringUtil.getAppVersionValue(mContext);
                        if(versionCode > appVersionValue){
                            String url = "http://app.qq.com/#id=detail&appid=YOUR_APP_ID";
                            Uri uri = Uri.parse(url);
                            // ACTION_VIEW with an http Uri leaves it to the system to choose an
                            // app that opens the page.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else{
                            onNoNewVersion();
                        }
                    }

                    @Override
                    public void taskFailed() {
                        Log.i("testLog", "taskFailed ");
                        ToastUtil.showTextToast(mContext, "操作失败");
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        // A failed request shows only the failure toast: nothing was checked.
                    }
                });

                // The dialog is made non-cancelable and shown before execute, so the user cannot
                // dismiss it while the request runs; both taskSuccessful and taskFailed dismiss
                // it.
                progressDialog.setMessage("检查更新中...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                baseRequest.execute("");
                break;
            case R.id.setting_btn_logout:
                // Showing the dialog is wrapped in a try so that an exception there still lets the
                // delayed logout below be scheduled.
                try {
                    progressDialog.setMessage("正在注销");
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The 1500 ms delay is posted on the clicked view. When it ends, the dialog is
                // dismissed and logOff runs; a failed dismiss is caught so that logOff still runs.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logOff();
                    }
                },1500);
                break;
            default:
                break;
        }
    }

    /**
     * The steps run in order: clear the stored user info, broadcast the logoff, log out through
     * EMUtil, then open SplashActivity and finish this screen. finish keeps the settings screen
     * off the back stack.
     */
    private void logOff(){
        /**
         * 清除用户信息
         */
        UserHelper.clearUserInfo(this);

        BroadcastUtil.sendLogoffBroadCast(this);

        /**
         * 退出环信
         */
        EMUtil.getInstance().logout(this);

        Intent intent=new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
