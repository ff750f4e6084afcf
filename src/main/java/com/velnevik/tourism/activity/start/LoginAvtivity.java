/*
 * Drives the login screen, offering phone-and-password login through LoginRequestTool and
 * third-party login through UMShareAPI, and both paths end in onGetLoginResult. onCreate binds
 * views and obtains mShareAPI before initView, initDat and processIntent run. initDat must precede
 * processIntent so that an incoming mobileNum can re-show the inputs initDat hid. The first tap on
 * the login button only reveals the inputs, and later taps send the request. A parsed result
 * carrying a token is saved through UserHelper, then EMUtil registers or logs in the user and is
 * handed the task that opens MainActivity and finishes this activity.
 */
package com.velnevik.tourism.activity.start;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.LoginSuccessBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.LoginRequestTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class LoginAvtivity extends BaseActivity implements View.OnClickListener{
    /**
     * Plain text inputs read by requestLogin; they stay disabled until the login button or a
     * mobileNum extra enables them.
     */
    private EditText edit_phone;
    private EditText edit_psw;
    /**
     * 友盟第三方登录API
     */
    UMShareAPI mShareAPI;
    /**
     * Filled by ButterKnife.bind in onCreate; their visibility is always switched together with
     * the enabled state of edit_phone and edit_psw.
     */
    @Bind(R.id.activity_login_phone_edit_view)
    View phoneEdtView;
    @Bind(R.id.activity_login_pwd_edit_view)
    View pwdEdtView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Shared by otherPlaformLogin, its listeners and onActivityResult.
        mShareAPI = UMShareAPI.get(this);
        initView();
        initDat();
        initListener();
        processIntent();
    }



    private void initView() {
        // Both buttons reach this class's onClick through setOnClickListener(this) rather than
        // through the @OnClick binding, which lists only the three third-party ids.
        findViewById(R.id.activity_login_login_btn).setOnClickListener(this);
        findViewById(R.id.activity_login_regist_btn).setOnClickListener(this);
        edit_phone=(EditText)findViewById(R.id.activity_login_edit_phone);
        edit_psw=(EditText)findViewById(R.id.activity_login_edit_psw);

    }

    /**
     * 决定登录界面显示的状态
     * 可能是从注册界面返回的
     * 也可能是从快速注册界面返回的
     */
    private void processIntent() {
        // Runs after initDat, so the mobileNum branch undoes initDat's hidden, disabled state and
        // replaces the saved phone with the passed number.
        Intent intent = getIntent();
        if(intent.hasExtra("mobileNum")){//快速注册
            String mobileNum = intent.getStringExtra("mobileNum");
            edit_phone.setText(mobileNum);
            edit_psw.setText("");
            pwdEdtView.setVisibility(View.VISIBLE);
            phoneEdtView.setVisibility(View.VISIBLE);
            edit_phone.setEnabled(true);
            edit_psw.setEnabled(true);
        }
        // With the false default, a missing extra and an explicit false both put focus on the
        // phone field.
        if (intent.hasExtra("fromRegist") && intent.getBooleanExtra("fromRegist", false)) {//注册返回
            edit_psw.requestFocus();
        }else{
            edit_phone.requestFocus();
        }
    }

    private void initDat() {
        // Starts collapsed, with both inputs hidden and disabled, and the phone field prefilled
        // from key "UserPh" of the "loginMessage" preferences, or left blank when nothing was
        // saved.
        pwdEdtView.setVisibility(View.INVISIBLE);
        phoneEdtView.setVisibility(View.INVISIBLE);
        edit_phone.setEnabled(false);
        edit_psw.setEnabled(false);
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String string = sp.getString("UserPh", "");//默认的手机号码
        edit_phone.setText(string);
        edit_psw.setText("");
    }

    private void initListener() {
    }
    /**
     * An empty phone or password stops here with a toast and sends no request. Otherwise the
     * progress dialog stays up until loginCallBack dismisses it and passes the raw response to
     * onGetLoginResult with showDialog true, so a rejected login offers password recovery instead
     * of a toast.
     */
    private void requestLogin(){
        final String mPhone = edit_phone.getText().toString();
        final String mPsw = edit_psw.getText().toString();
        if(TextUtils.isEmpty(mPhone)||TextUtils.isEmpty(mPsw)){
            ToastUtil.showTextToast(this,"请输入手机号和密码");
            return;
        }
        // The dialog shown here is dismissed in the catch block as well as in the callback.
        try {
            progressDialog.setMessage("正在登录...");
            progressDialog.show();
            LoginRequestTool.getInstance().
            sendLoginRequest(this, mPhone, mPsw, new LoginRequestTool.LoginRequestListener() {
                @Override
                public void loginCallBack(String data) {
                    Log.i("testLog","Login data received");
                    progressDialog.dismiss();
                    onGetLoginResult(data,mPhone,mPsw,true,false);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }
    /**
     * 普通方式登陆时登录的结果,
     * 此外还包括其他第三方帐号登录成功后返回的结果
     * @param post 服务器返回的登录成功的json数据包
     * @param loginName 普通方式登陆时的登陆名，第三方登陆时会被替换
     * @param pwd 普通方式登陆时的登陆密码，第三方登陆时会被替换为token
     * @param showDialog 登录失败时是否显示提示对话框，否则只显示Toast
     * @param otherPlateForm 是否代表第三方登陆,为true代表第三方登陆
     */
    public void onGetLoginResult(String post, String loginName, String pwd, boolean showDialog, boolean otherPlateForm) {

        // A parse exception is swallowed and leaves the bean null, so malformed JSON follows the
        // same path as a rejected login.
        LoginSuccessBean loginSuccessBeen = null;
        try {
            loginSuccessBeen = JSONObject.parseObject(post, LoginSuccessBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }  if (loginSuccessBeen == null) {
            // Phone login passes showDialog true and third-party login passes false. leftBtn opens
            // FindPWActivity and closes this screen, and rightBtn clears both fields so the user
            // can retry.
            if(showDialog){
                DialogUtils.showTvDialog(this, "提示", "用户名或密码错误", "密码找回",
                        "重新输入", new DialogUtils.TvOnClickListener() {
                            public void btnOnClick(String tag, Dialog alertDialog) {
                                switch (tag) {
                                    case "leftBtn":
                                        startActivity(new Intent(LoginAvtivity.this, FindPWActivity.class));
                                        finish();
                                        alertDialog.dismiss();
                                        break;
                                    case "rightBtn":
                                        edit_phone.setText("");
                                        edit_psw.setText("");
                                        alertDialog.dismiss();
                                        break;
                                }
                            }
                        });
            }else{
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
            }
        } else {// 登录成功,进行相关普通常规初始化
            // A response that parses but has no token is reported as a network failure, not as a
            // wrong password.
            String token = loginSuccessBeen.getToken();
            if(token!=null){
                final String easemobUserId = loginSuccessBeen.getEasemobUserId();
                int userId = loginSuccessBeen.getUserId();
                // loginWithOtherPlateform passes null loginName and pwd, and they are replaced
                // here before saveUserInfo; for example, userId 42 becomes name "easemobUserId42"
                // with the token as password.
                if(otherPlateForm){//如果是第三方平台登陆
                    // 第三方登陆时，环信用户名为"easemobUserId"+userId，密码为token
                    loginName = "easemobUserId"+userId;
                    pwd = token;
                }
                /**---------------------
                 * 此处关于登陆用的帐号密码保存的处理，有两种情况
                 * 1，用手机号和登陆密码两者结合方式登陆时，常规的处理即可
                 * 2，其他第三方方式登陆时用token作为环信密码，而且将环信用户名设置为"easemobUserId"+userId
                 * ---------------------*/
                UserHelper.saveUserInfo(mContext, loginName, pwd, token, easemobUserId, userId);
                // The jump to MainActivity is handed to EMUtil, which decides when it runs, so
                // this activity stays open until that task executes.
                Runnable finishTask = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                };
                // Both branches pass EMUtil the same loginName and pwd that saveUserInfo just
                // stored, so the saved credentials match those used here.
                if(TextUtils.isEmpty(easemobUserId)){//如果该账户连环信都没绑定，则自动为其注册
                    EMUtil.getInstance().registUser(loginName, pwd, finishTask);
                }else{//如果已绑定，直接登陆
                    EMUtil.getInstance().login(loginName, pwd, finishTask,false);
                }
            }else{
                Toast.makeText(getApplicationContext(), "登录失败,网络异常", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The first tap on the login button only reveals and enables the inputs, and requestLogin runs
     * only once edit_phone is enabled. Unknown ids fall through the switch without effect.
     */
    @OnClick({R.id.login_by_sina,R.id.login_by_qq,R.id.login_by_wechat})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_login_login_btn:
                if(edit_phone.isEnabled()){
                    requestLogin();
                }else{
                    pwdEdtView.setVisibility(View.VISIBLE);
                    phoneEdtView.setVisibility(View.VISIBLE);
                    edit_phone.setEnabled(true);
                    edit_psw.setEnabled(true);
                }
                break;
            // This screen is finished, so coming back to login needs a fresh start of this
            // activity.
            case R.id.activity_login_regist_btn:
                startActivity(new Intent(this,RegistActivity.class));
                finish();
                break;
            case R.id.login_by_sina:
                otherPlaformLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.login_by_qq:
                otherPlaformLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.login_by_wechat:
                otherPlaformLogin(SHARE_MEDIA.WEIXIN);
                break;
        }
    }
    /**
     * 友盟其他平台登录授权
     * @param platform 要授权登录的平台
     */
    private void otherPlaformLogin(SHARE_MEDIA platform) {
        // WEIXIN and QQ are checked for an installed client and stop with a toast if it is
        // missing, while SINA and any other platform go straight to authorization.
        if(platform== SHARE_MEDIA.WEIXIN){
            boolean weixinInstalled = mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
            if(!weixinInstalled){
                ToastUtil.showTextToast(this,"您还没有安装微信");
                return;
            }
        }else if(platform==SHARE_MEDIA.QQ){
            boolean qqInstalled = mShareAPI.isInstall(this, SHARE_MEDIA.QQ);
            if(!qqInstalled){
                ToastUtil.showTextToast(this,"您还没有安装手机QQ");
                return;
            }
        }
        // The callback works in two stages: authorization success triggers getPlatformInfo for the
        // profile, and only success in that second call builds the request bean.
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                // Taken from the authorization result because the QQ and WEIXIN branches send this
                // token, while the SINA branch sends the access_token read from the profile map
                // instead.
                final String authToken = data.get("access_token");//授权返回的用户token
                mShareAPI.getPlatformInfo(LoginAvtivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        OtherPlateformLoginBean plateformLoginBean = null;
                        // A null profile map or an unexpected platform leaves the bean null, which
                        // leads to the "获取授权信息出错" toast below rather than a server request.
                        if (data != null) {
                            plateformLoginBean = new OtherPlateformLoginBean();
                            //装载请求bean，统一三个平台，大同小异
                            if(platform== SHARE_MEDIA.SINA){
                                String userName = data.get("screen_name");//用户昵称
                                String accessToken = data.get("access_token");//用户token
                                String uid = data.get("uid");//用户唯一标识
                                String profileImageUrl = data.get("profile_image_url");//用户头像资源地址
                                String gender = data.get("gender");//性别
                                plateformLoginBean.setUsertoken(accessToken);
                                plateformLoginBean.setUsername(userName);
                                plateformLoginBean.setPlatform("1");
                            }else if(platform==SHARE_MEDIA.QQ){
                                Log.d("log", "qq");
                                String screen_name =data.get("screen_name");//用户昵称
                                String openid = data.get("openid");
                                String gender = data.get("gender");//性别
                                String profileImageUrl = data.get("profile_image_url");//用户头像资源地址
                                plateformLoginBean.setUsertoken(authToken);
                                plateformLoginBean.setUsername(screen_name);
                                plateformLoginBean.setPlatform("2");
                            }else if(platform==SHARE_MEDIA.WEIXIN){
                                String openid = data.get("openid");
                                String sex = data.get("sex");
                                String headImgUrl = data.get("headimgurl");
                                String nickname = data.get("nickname");
                                String unionId = data.get("unionid");
                                plateformLoginBean.setUsertoken(authToken);
                                plateformLoginBean.setUsername(nickname);
                                plateformLoginBean.setPlatform("3");
                            }else{
                                plateformLoginBean = null;
                            }
                        }
                        //如果成功获取到信息
                        if (plateformLoginBean != null) {
                            loginWithOtherPlateform(plateformLoginBean);
                        } else {
                           showOnPlatformLoginFail("获取授权信息出错");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        showOnPlatformLoginFail("获取授权信息出错");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        showOnPlatformLoginFail("已取消登录");
                    }
                });
            }
            // Shared by the profile-stage callbacks and uses the activity's mContext for the
            // toast.
            private void showOnPlatformLoginFail(String msg){
                ToastUtil.showTextToast(mContext,msg);
            }
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "授权登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), "已取消授权登录", Toast.LENGTH_SHORT).show();
            }
        };
        // The callbacks of umAuthListener depend on onActivityResult forwarding the result to
        // mShareAPI.
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    /**
     * 第三方平台登录
     */
    private void loginWithOtherPlateform(OtherPlateformLoginBean loginBean) {
        // The message is set but the dialog is not shown in this method.
        progressDialog.setMessage("正在登录");
        // gson writes the bean's three fields by name, for example
        // {"platform":"2","username":…,"usertoken":…} for QQ, and the same JSON goes to the
        // constructor and to execute under the "threesignin" path.
        String json = gson.toJson(loginBean);
        BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.POST, json, "threesignin");
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog","taskSuccessful");
                // showDialog is false, so a failed parse only toasts, and otherPlateForm true
                // makes onGetLoginResult replace the null name and password.
                onGetLoginResult(json,null,null,false,true);
            }
            @Override
            public void taskFailed() {
                Log.i("testLog","taskFailed ");
                // A failed request only toasts; no dialog or retry is offered on this path.
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
            }
        });
        baseRequest.execute(json);
    }

    /**
     * 当第三方登录后获取权限后，该oauthverify会自动回来，相当于startActivityForResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void deleteOtherPlatform() {
    }

    /**
     * Request body for third-party login, filled field by field in the profile callback and
     * serialized as-is by gson, so renaming a field changes the JSON key the server receives.
     */
    static class OtherPlateformLoginBean {
        private String username;
        private String usertoken;
        private String platform;//1：sina  2：QQ  3：微信

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsertoken() {
            return usertoken;
        }

        public void setUsertoken(String usertoken) {
            this.usertoken = usertoken;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }

}
