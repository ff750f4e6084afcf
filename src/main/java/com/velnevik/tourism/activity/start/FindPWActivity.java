/*
 * Screen for resetting a password with a phone verification code. The user picks a country
 * (default code 86, or one returned by CountryChooseActivity), enters a number and requests a code
 * with a GET to securitycode/<number>. The user then posts the number, the code and the new
 * password as JSON to findpassword. A 60-second resend cooldown is stored in the default
 * SharedPreferences as epoch seconds. It is restored in onResume and counted down by the handler,
 * which reposts message 1 every second while isRunning is true. Header back, the signed-in link
 * and the system back key all open login and finish this screen.
 */
package com.velnevik.tourism.activity.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.start.bean.VeryCodeResultBean;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.utils.StringUtil;
import com.velnevik.tourism.utils.SystemUtil;
import com.velnevik.tourism.utils.ToastUtil;

import java.util.List;

public class FindPWActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.mobile_et)
    EditText phoneEdt;
    @Bind(R.id.verification_code_et)
    EditText veryCodeEdt;
    @Bind(R.id.accept_to_sign_in_tv)
    View submitButn;
    @Bind(R.id.nation_name)
    TextView nationNameTv;
    @Bind(R.id.regist_country_code_tv)
    TextView nationCodeTv;
    @Bind(R.id.edt_new_pwd)
    EditText newPwd;
    @Bind(R.id.edt_new_pwd_confirm)
    EditText newPwdConfirm;
    /**
     * Preference key for the last successful code request, shared by getLastVeryCodeTime and
     * savedVeryCodeTime.
     */
    private final String key = "findpwd_time";
    @Bind(R.id.get_verification_tv)
    TextView getVerifyTv;
    private TextView mTitleTv;
    /**
     * Gates whether a countdown tick schedules the next one. It is set true in onResume and false
     * in onDestroy.
     */
    private boolean isRunning = true;

    /**
     * Null until initCountryInfo supplies the default or onActivityResult stores the picked
     * country. Both request methods read the dialing code from it.
     */
    CountryChooseActivity.CountryBean countryBean;

    /**
     * Returns 0 when nothing was saved, so onResume's check now < 0 + 60 is false and no countdown
     * starts.
     */
    private long getLastVeryCodeTime(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FindPWActivity.this);
        return preferences.getLong(key, 0L);
    }

    private void savedVeryCodeTime(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FindPWActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored in seconds, not milliseconds, to match the now value and the +60 offset used in
        // onResume.
        editor.putLong(key, System.currentTimeMillis()/1000);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pw);
        //绑定注解
        ButterKnife.bind(this);
        //初始化标题
        mTitleTv = (TextView)findViewById(R.id.header_title_tv);
        mTitleTv.setText("密码重置");
        //设置事件监听
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        findViewById(R.id.nation_layout).setOnClickListener(this);
        getVerifyTv.setOnClickListener(this);
        findViewById(R.id.signed_in_tv).setOnClickListener(this);
        submitButn.setOnClickListener(this);
        initCountryInfo();
        // Submit starts disabled. requestVeryCode enables it once a number passes validation.
        submitButn.setEnabled(false);
    }

    private void initCountryInfo(){
        // Fills the default only when nothing was picked, so a later call after onActivityResult
        // shows the chosen country.
        if(null == countryBean){
            countryBean = new CountryChooseActivity.CountryBean();
            countryBean.setCountryCode("86");
            countryBean.setCountryName("中国");
        }
        String countryName = countryBean.getCountryName();
        String countryCode = countryBean.getCountryCode();
        nationNameTv.setText(countryName);
        nationCodeTv.setText("+"+countryCode);
        // The tag holds the bare code, without the "+" shown in the text.
        nationCodeTv.setTag(countryCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        long lastTime = getLastVeryCodeTime();
        long now = System.currentTimeMillis()/1000;
        // Example: lastTime = 1000 and now = 1020 gives timeCount = 1000 + 60 - 1020 = 40. The
        // button is disabled and the countdown resumes from 40 s.
        if (now < lastTime+60) {
            timeCount = lastTime+60-now;
            getVerifyTv.setEnabled(false);
            if (timeCount<0) {
                timeCount = 0;
            }
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                toLogin();
                break;
            case R.id.nation_layout: // 选择国家码
                Intent intent = new Intent(FindPWActivity.this, CountryChooseActivity.class);
                // The request code 1001 is the value onActivityResult matches on.
                startActivityForResult(intent, 1001);
                break;
            case R.id.get_verification_tv:// 获取验证码
                SystemUtil.dismissKeyBoard(v);
                requestVeryCode();
                break;
            case R.id.accept_to_sign_in_tv:
                SystemUtil.dismissKeyBoard(v);
                requestResetPwd();
                break;
            case R.id.signed_in_tv:
                toLogin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates the country. A cancelled picker leaves the current selection.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    countryBean = (CountryChooseActivity.CountryBean) data.getSerializableExtra("country");
                    initCountryInfo();
                    break;
            }
        }
    }

    /**
     * Set when a validated number's code request is sent. requestResetPwd refuses to submit while
     * this is false.
     */
    private boolean isGetVeryCode = false;
    /**
     * Seconds left on the resend button. The handler decrements it once per tick.
     */
    private long timeCount = 60;

    private void requestVeryCode(){
        String mobileNum = phoneEdt.getText().toString();
        String countryCode = countryBean.getCountryCode();
        if(TextUtils.isEmpty(mobileNum)){
            ToastUtil.showTextToast(FindPWActivity.this,"请先填写手机号码");
        }else if(!StringUtil.verifyInternationalPhoneNum(countryCode,mobileNum)){
            ToastUtil.showTextToast(FindPWActivity.this,"请填写有效的手机号码");
            phoneEdt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
        }else {
            phoneEdt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_correct,0);
            submitButn.setEnabled(true);
            isGetVeryCode = true;
            final String resultMobileNum = mobileNum;
            progressDialog.setMessage("正在获取验证码...");
            progressDialog.show();
            // Example: number 13800000000 with code 86 gives the path
            // securitycode/13800000000?countryCode=86.
            final BaseRequest baseRequest = new BaseRequest(FindPWActivity.this, BaseRequest.RequestMethod.GET, "", "securitycode/"+resultMobileNum+"?countryCode="+countryCode);
            baseRequest.execute("");
            baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                @Override
                public void taskSuccessful(final String json) {
                    Log.i("testLog", "taskSuccessful json :" + json);
                    progressDialog.dismiss();
                    Gson gson = new GsonBuilder().create();
                    try{
                        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
                        // Expects a top-level "results" array whose first element carries the
                        // status. A missing key, an empty list or malformed JSON throws, is
                        // caught, and falls through to the failure toast.
                        List<VeryCodeResultBean> veryCodeResultBeans = gson.fromJson(jsonObject.get("results").toString(), new TypeToken<List<VeryCodeResultBean>>() {}.getType());
                        String status = veryCodeResultBeans.get(0).getStatus();
                        // Only the status "0" counts as success. It saves the request time for the
                        // cooldown and restarts the countdown from a full 60.
                        if(null != status && status.equals("0")){
                            savedVeryCodeTime();
                            timeCount = 60;
                            handler.sendEmptyMessage(1);
                            SystemUtil.showAlertDialog(mContext, "提示", "获取验证码成功，验证码将发到你的手机上", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // Returning here skips the failure toast below, which every other path
                            // reaches.
                            return;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    ToastUtil.showTextToast(mContext, "获取验证码失败，请点击按钮重新获取");
                }
                @Override
                public void taskFailed() {
                    Log.i("testLog", "taskFailed ");
                    ToastUtil.showTextToast(mContext, "获取验证码失败");
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void requestResetPwd(){
        final String mobileNum = phoneEdt.getText().toString();
        String verificationCode = veryCodeEdt.getText().toString();
        final String newPassword = newPwd.getText().toString();
        String newPasswordConfirm = newPwdConfirm.getText().toString();
        String countryCode = countryBean.getCountryCode();
        progressDialog.setMessage("正在注册...");
        // The checks run in this order, and only the first failing one shows its toast and error
        // icon. Nothing is sent unless all of them pass.
        if(TextUtils.isEmpty(mobileNum)){
            ToastUtil.showTextToast(FindPWActivity.this,"请填写手机号码");
        }else if(!StringUtil.verifyInternationalPhoneNum(countryCode,mobileNum)){
            ToastUtil.showTextToast(FindPWActivity.this,"请填写有效的手机号码");
        }else if(!isGetVeryCode){
            ToastUtil.showTextToast(FindPWActivity.this,"请先获取验证码");
        }else if(TextUtils.isEmpty(verificationCode)){
            ToastUtil.showTextToast(FindPWActivity.this,"请填写验证码");
            veryCodeEdt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
        }else if(verificationCode.length()!=6){
            ToastUtil.showTextToast(FindPWActivity.this,"您填的验证码不正常");
            veryCodeEdt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
        }else if(TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordConfirm)){
            ToastUtil.showTextToast(FindPWActivity.this,"请填写密码");
            newPwd.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
            newPwdConfirm.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
        }else if(newPassword.length()<6){
            ToastUtil.showTextToast(FindPWActivity.this,"密码长度不能少于6位");
            newPwd.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
        }else if(!newPassword.equals(newPasswordConfirm)){
            ToastUtil.showTextToast(FindPWActivity.this,"两次输入密码不一致");
            // On a mismatch, the first field is marked correct and only the confirmation is marked
            // wrong.
            newPwd.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_correct,0);
            newPwdConfirm.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_error,0);
        }else{
            phoneEdt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_correct,0);
            veryCodeEdt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_correct,0);
            newPwd.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_correct,0);
            newPwdConfirm.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_input_correct,0);
            // The body carries only mobileNum, securityCode and password. The country code is not
            // sent.
            JSONObject params = new JSONObject();
            params.put("mobileNum",mobileNum);
            params.put("securityCode",verificationCode);
            params.put("password",newPassword);
            String data = params.toJSONString();
            BaseRequest baseRequest = new BaseRequest(FindPWActivity.this,BaseRequest.RequestMethod.POST,data,"findpassword");
            progressDialog.show();
            baseRequest.execute(data);
            baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                @Override
                public void taskSuccessful(String json) {
                    Log.i("testLog", "taskSuccessful json :" + json);
                    progressDialog.dismiss();
                    // Only a reply whose code is 200 is shown as a completed reset. Confirming the
                    // dialog opens login with the number in the "mobileNum" extra and closes this screen.
                    Integer code = null;
                    // If parsing fails, code stays null and the reply is treated as a failure
                    // below.
                    try {
                        code = JSONObject.parseObject(json).getInteger("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (code == null || code != 200) {
                        ToastUtil.showTextToast(mContext, "重置密码失败");
                        return;
                    }
                    SystemUtil.showAlertDialog(mContext, "提示", "密码已成功重置，请登录", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext,LoginAvtivity.class);
                            intent.putExtra("mobileNum",mobileNum);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                @Override
                public void taskFailed() {
                    Log.i("testLog","taskFailed ");
                    ToastUtil.showTextToast(mContext,"重置密码失败");
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        toLogin();
    }

    /**
     * Drives the resend countdown on message 1. Each tick with timeCount > 0 shows the seconds,
     * keeps the button disabled, decrements the count and reposts itself after 1000 ms while
     * isRunning is true. At 0 it restores the label and enables the button. Example: starting at
     * 2, it shows 2 s, then 1 s, and one second later restores the button.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:         //倒计时
                    // Clearing any pending tick first keeps a single chain running when onResume
                    // and a successful request both send message 1.
                    if( handler.hasMessages(1)){
                        handler.removeMessages(1);
                    }
                    if (timeCount>0) {
                        getVerifyTv.setText("已发送("+timeCount+"s)");
                        getVerifyTv.setEnabled(false);
                        timeCount--;
                        if (isRunning) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } else {
                        getVerifyTv.setText("获取验证码");
                        getVerifyTv.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Opens login without extras and finishes, so this screen leaves the back stack.
     */
    private void toLogin(){
        Intent intent = new Intent(FindPWActivity.this,LoginAvtivity.class);
        startActivity(intent);
        finish();
    }

}
