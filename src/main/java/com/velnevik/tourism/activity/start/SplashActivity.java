/*
 * Startup gate. onCreate applies AutoLayout scaling and gives EMUtil the application context
 * before anything else. Whether the agreement dialog appears depends on the "hasAgreement" flag in
 * the default SharedPreferences; it defaults to true and is written false on acceptance. Login
 * state is judged from the "UserPh" entry in the "loginMessage" preferences. For a logged-in user,
 * EMUtil either registers or logs in first, and MainActivity opens only through the callback
 * passed to it.
 */
package com.velnevik.tourism.activity.start;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.utils.EMUtil;
import com.zhy.autolayout.AutoLayout;

/**
 * Entry screen: asks for the user agreement until it is accepted; then, after a delay, routes to MainActivity if the user is logged in, otherwise to the
 * login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AutoLayout.getInstance().auto(this, true);
        // Set here, before doStartUp can call EMUtil. It uses the application context, which
        // outlives this activity.
        EMUtil.getInstance().setContext(getApplicationContext());
        if (getIfShowAgreement()) {
            showAgreementDialog();
        } else {
            doStartUp();
        }
    }

    private void doStartUp(){
        // The Handler is created on the main thread, so the routing below runs on the UI thread
        // 1500 ms after startup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(checkIsLogin()) {
                    // MainActivity opens only when this task runs, and it is handed to EMUtil
                    // rather than run here.
                    Runnable finishTask=new Runnable() {
                        @Override
                        public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                        }
                    };
                    String huanxinId=UserHelper.getHuanxinId(SplashActivity.this);
                    String pwd=UserHelper.getPwd(SplashActivity.this);
                    String userLoginName=UserHelper.getUserLoginName(
                            SplashActivity.this);
                    // An empty stored huanxinId leads to registUser; otherwise login is called.
                    // Both use the stored login name and password.
                    if(TextUtils.isEmpty(huanxinId)){
                        EMUtil.getInstance().registUser(userLoginName,pwd,finishTask);
                    }else{
                        EMUtil.getInstance().login(userLoginName
                                ,pwd,finishTask,false);
                    }

                }else {
                    startActivity(new Intent(SplashActivity.this, LoginAvtivity.class));
                    finish();
                }

            }

        },1500);
    }

    /**
     * A user counts as logged in only when "UserPh" is non-empty. A missing key defaults to "" and
     * gives false.
     */
    private Boolean checkIsLogin(){
        SharedPreferences  sharedPreferences = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String UserPh = sharedPreferences.getString("UserPh", "");
        if(!"".equals(UserPh)) {
            return true;
        }
        return false;
    }

    private boolean getIfShowAgreement() {
        // A missing key defaults to true, so a first launch always shows the agreement dialog.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasAgreement", true);
    }

    private void saveIfShowAgreement(boolean ifShow) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("hasAgreement", ifShow);
        // commit writes synchronously, so the flag is stored before doStartUp runs.
        edit.commit();
    }

    private void showAgreementDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.agreement));
        // Declining saves nothing, so the agreement is asked again on the next launch; the
        // activity closes 500 ms after the dialog is dismissed.
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },500);
            }
        });

        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveIfShowAgreement(false);
                doStartUp();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
