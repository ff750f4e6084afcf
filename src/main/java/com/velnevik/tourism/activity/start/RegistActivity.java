/*
 * Drives phone-number sign-up: the user picks a country, requests an SMS code, fills mobile,
 * password and code, then submits. A sign-up reply that parses with a mobile number leads straight
 * into a login request, whose token is saved before a chat account is registered or logged in and
 * the main screen opens. The time of the last code request is kept in default shared preferences
 * in seconds, so onResume can restore the 60-second resend countdown that the Handler ticks once
 * per second. Each network callback dismisses the shared progressDialog.
 */
package com.velnevik.tourism.activity.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.LicenseActivity;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.activity.start.bean.VeryCodeResultBean;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.LoginSuccessBean;
import com.velnevik.tourism.bean.SignupBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.LoginRequestTool;
import com.velnevik.tourism.module.network.SignupRequestTool;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.utils.StringUtil;
import com.velnevik.tourism.utils.SystemUtil;
import com.velnevik.tourism.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private EditText edit_mobile, edit_pw, edit_verification;
	@Bind(R.id.get_verification_tv)
	TextView getVerifyTv;

	@Bind(R.id.regist_btn)
	Button registButn;
	/**
	 * Holds the selected country; it is null until initCountryInfo fills in the default with code
	 * 86, and is replaced by the bean returned from the country picker.
	 */
	CountryChooseActivity.CountryBean countryBean;

	@Bind(R.id.nation_name)
	TextView nationNameTv;

	@Bind(R.id.regist_country_code_tv)
	TextView nationCodeTv;

	/**
	 * Preference key under which savedVeryCodeTime stores the request time in seconds since the
	 * epoch; onResume reads it back.
	 */
	private final String key = "regist_verycode_time";
	/** 是否已请求验证码 */
	private boolean isGetVeryCode = false;

	public RegistActivity() {
		super();
	}

	/**
	 * Returns 0 when no code was ever requested, so the onResume check fails for any realistic
	 * current time.
	 */
	private long getLastVeryCodeTime() {
		return PreferenceManager.getDefaultSharedPreferences(this).getLong(key, 0);
	}

	private void savedVeryCodeTime() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		// Dividing by 1000 stores seconds, matching the seconds compared in onResume.
		editor.putLong(key, System.currentTimeMillis() / 1000);
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		ButterKnife.bind(this);

		mTitleTv = (TextView) findViewById(R.id.header_title_tv);
		mTitleTv.setText("注册");

		// 设置点击事件
		findViewById(R.id.header_back_layout).setOnClickListener(this);
		findViewById(R.id.nation_layout).setOnClickListener(this);
		findViewById(R.id.get_verification_tv).setOnClickListener(this);
		findViewById(R.id.lisence_tv).setOnClickListener(this);
		findViewById(R.id.signed_in_tv).setOnClickListener(this);

		edit_mobile = (EditText) findViewById(R.id.mobile_et);
		edit_pw = (EditText) findViewById(R.id.pw_et);
		edit_verification = (EditText) findViewById(R.id.verification_code_et);

		getVerifyTv.setOnClickListener(this);
		// Starts disabled; the empty-text watcher enables it once all three inputs hold text.
		registButn.setEnabled(false);
		registButn.setOnClickListener(this);

		// 设置默认国籍信息
		initCountryInfo();

		// 密码输入检测 密码大于6位的提示显示
		edit_pw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				// Fewer than 6 characters shows the error icon: "abc12" gets the error icon and
				// "abc123" the correct one. requestSignup enforces the same limit.
				edit_pw.setCompoundDrawablesWithIntrinsicBounds(0, 0, pwd.length() < 6 ? R.drawable.ico_input_error : R.drawable.ico_input_correct, 0);
			}
		});

		// 监听文本编辑是否为空的流程
		TextWatcher emptyTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Editable edit_mobileText = edit_mobile.getText();
				Editable edit_pwText = edit_pw.getText();
				Editable edit_verificationText = edit_verification.getText();

				// 三个输入框都不为空时才能使用
				if (edit_mobileText.length() == 0 || edit_pwText.length() == 0 || edit_verificationText.length() == 0) {
					registButn.setEnabled(false);
				} else {
					registButn.setEnabled(true);
				}
			}
		};
		// One watcher instance is shared by all three fields.
		edit_mobile.addTextChangedListener(emptyTextWatcher);
		edit_pw.addTextChangedListener(emptyTextWatcher);
		edit_verification.addTextChangedListener(emptyTextWatcher);
	}

	/** 跳转到登录页面 */
	private void toLoginPage() {
		Intent intent = new Intent(this, LoginAvtivity.class);
		startActivity(intent);
		finish();
	}

	private void initCountryInfo() {
		// 获取默认的国家信息
		if (countryBean == null) {
			countryBean = new CountryChooseActivity.CountryBean();
			countryBean.setCountryCode("86");
			countryBean.setCountryName("中国");
		}
		String countryName = countryBean.getCountryName();
		String countryCode = countryBean.getCountryCode();
		nationNameTv.setText(countryName);
		nationCodeTv.setText("+" + countryCode);
		// The tag keeps the bare code, e.g. "86", while the text shows "+86".
		nationCodeTv.setTag(countryCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_layout:
			toLoginPage();
			break;
		case R.id.nation_layout:
			// 跳转到国籍选择页
			Intent intent = new Intent(this, CountryChooseActivity.class);
			// Request code 1001 is the one matched in onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		case R.id.get_verification_tv:
			SystemUtil.dismissKeyBoard(v);
			requestVeryCode();
			break;
		case R.id.signed_in_tv:
			toLoginPage();
			break;
		case R.id.regist_btn:
			SystemUtil.dismissKeyBoard(v);
			requestSignup();
			break;
		case R.id.lisence_tv:
			startActivity(new Intent(this, LicenseActivity.class));
			// Enables the register button whatever the fields hold; requestSignup still checks
			// every input.
			registButn.setEnabled(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves countryBean and the shown country unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				// The picker must return the chosen bean as a Serializable extra named "country".
				countryBean = (CountryChooseActivity.CountryBean) data.getSerializableExtra("country");
				initCountryInfo();
				break;
			}
		}
	}

	private void requestVeryCode() {
		String mobileNum = edit_mobile.getText().toString();
		String countryCode = countryBean.getCountryCode();
		if (TextUtils.isEmpty(mobileNum)) {
			ToastUtil.showTextToast(this, "请先填写手机号码");
		} else if (!StringUtil.verifyInternationalPhoneNum(countryCode, mobileNum)) {
			ToastUtil.showTextToast(this, "请填写有效的手机号码");
			edit_mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_input_error, 0);
		} else {
			edit_mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_input_correct, 0);

			final String resultMobileNum = mobileNum;
			// Set when the request is issued, before any reply arrives, so requestSignup's "get a
			// code first" check passes even if this request later fails.
			isGetVeryCode = true;

			progressDialog.setMessage("正在获取验证码...");
			progressDialog.show();
			// The path is built from the raw input and country code, e.g.
			// "securitycode/<mobile>?countryCode=86".
			BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.GET, "", "securitycode/" + resultMobileNum + "?countryCode=" + countryCode);
			baseRequest.execute("");
			baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {

				@Override
				public void taskSuccessful(String json) {
					Log.i("testLog", "taskSuccessful json :" + json);
					progressDialog.dismiss();

					// The time is saved before the status is checked, so any reply reaching
					// taskSuccessful, even a refused one, keeps the button disabled for up to 60
					// seconds after the next onResume.
					savedVeryCodeTime();

					Gson gson = new GsonBuilder().create();
					String status = "-1";
					try {
						JsonObject objJson = gson.fromJson(json, JsonObject.class);
						// The reply must hold a "results" array whose first element carries the
						// status, where "0" means sent. A missing key or an empty list throws and
						// is caught, and any other status also reaches the failure toast below.
						String resultData = objJson.get("results").toString();
						List<VeryCodeResultBean> list = gson.fromJson(resultData, new TypeToken<List<VeryCodeResultBean>>() {
						}.getType());
						status = list.get(0).getStatus();
						if (status != null && status.equals("0")) {
							// Restarts the countdown at 60 and posts the first tick at once.
							timeCount = 60;
							handler.sendEmptyMessage(1);
							SystemUtil.showAlertDialog(mContext, "提示", "获取验证码成功，验证码将发到你的手机上", "确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							// Returning skips the failure toast that every other path reaches.
							return;
						}
					} catch (Exception e) {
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

	// 获取验证码后60秒倒计时 重新打开页面时恢复剩余时间
	private boolean isRunning = true;
	private long timeCount = 60;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Removing pending ticks first keeps a single chain running when onResume and a
				// successful request both post message 1.
				if (handler.hasMessages(1)) {
					handler.removeMessages(1);
				}
				// Shows the count and then decrements it: starting from 60, the label reads 60s
				// down to 1s over about a minute, and the tick that finds 0 restores the button.
				if (timeCount > 0) {
					getVerifyTv.setText("已发送(" + timeCount + "s)");
					getVerifyTv.setEnabled(false);
					timeCount--;
					// Once onDestroy clears isRunning, no further tick is scheduled.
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

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;

		long lastVeryCodeTime = getLastVeryCodeTime();
		long currentTime = System.currentTimeMillis() / 1000;
		// Only within 60 seconds of the last saved request: saved at 1000 and resumed at 1045
		// gives timeCount 15, so the label counts down from 15s.
		if (currentTime < lastVeryCodeTime + 60) {
			timeCount = lastVeryCodeTime + 60 - currentTime;
			getVerifyTv.setEnabled(false);
			if (timeCount < 0) {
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
	public void onBackPressed() {
		// Back goes to the login screen and finishes this one.
		toLoginPage();
	}

	private void requestSignup() {
		final String mobileNum = edit_mobile.getText().toString();
		final String password = edit_pw.getText().toString();
		String verificationCode = edit_verification.getText().toString();
		String countryName = countryBean.getCountryName();
		String countryCode = countryBean.getCountryCode();

		// Only the message is set here; the dialog is shown after all checks pass.
		progressDialog.setMessage("正在注册...");
		// Checks run in this order, and each failure shows one toast and returns without a
		// request: empty mobile, invalid number for the country, empty password, no code
		// requested, password under 6 characters, empty code, code not 6 characters.
		if (TextUtils.isEmpty(mobileNum)) {
			ToastUtil.showTextToast(this, "请填写手机号码");
			return;
		}
		if (!StringUtil.verifyInternationalPhoneNum(countryCode, mobileNum)) {
			ToastUtil.showTextToast(this, "请填写有效的手机号码");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			ToastUtil.showTextToast(this, "请填写密码");
			return;
		}

		if (!isGetVeryCode) {
			ToastUtil.showTextToast(this, "请先获取验证码");
			return;
		}

		if (password.length() < 6) {
			ToastUtil.showTextToast(this, "密码长度不能少于6位");
			edit_pw.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_input_error, 0);
			return;
		} else if (TextUtils.isEmpty(verificationCode)) {
			// 不填验证码提示
			ToastUtil.showTextToast(this, "请填写验证码");
			// The password icon is set to correct on these code failures too, since the password
			// already passed the length check.
			edit_pw.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_input_correct, 0);
			return;
		} else if (verificationCode.length() != 6) {// 验证码本身就有6位
			ToastUtil.showTextToast(this, "您填的验证码不正常");
			edit_pw.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_input_correct, 0);
			return;

		} else {
			edit_pw.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_input_correct, 0);
		}
		try {
			progressDialog.show();
			SignupRequestTool.getInstance().sendSignupRequest(this, mobileNum, password, verificationCode, countryName, countryCode, new SignupRequestTool.SignupRequestListener() {

				@Override
				public void SignupCallBack(String data) {
					// Any reply containing "exists" is shown as a failure; every other reply goes
					// to signup for parsing.
					if (data.contains("exists")) {
						new AlertDialog.Builder(mContext).setTitle("提示").setMessage("注册失败，请检查验证码是否正确，或者该手机号码已被注册过").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					} else {
						// 解析注册结果并登录
						signup(data, mobileNum, password);
					}
					// Dismisses after either branch; when signup calls requestLogin, that method
					// shows the dialog again with its own message.
					progressDialog.dismiss();
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}


	/**
	 * A null or unparsable result shows the failure dialog. A result with a mobileNum starts the
	 * login. A result without a mobileNum does nothing further.
	 */
	public void signup(String post, String phone, String psw) {
		SignupBean signupBean = null;
		try {
			signupBean = new Gson().fromJson(post, SignupBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (signupBean == null) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("注册失败，请检查验证是否正确，或者该手机号码已被注册过")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			return;
		} else {
			String mobileNum = signupBean.getMobileNum();
			if (mobileNum != null) {
				requestLogin(phone, psw);
				return;
			}
		}
	}

	/**
	 * 登录请求
	 */
	private void requestLogin(final String mPhone, final String mPsw) {
		// With an empty phone or password no login is attempted; the user is sent to the login
		// page with a registration-succeeded toast.
		if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mPsw)) {
			toLoginPage(mPhone);
			return;
		}
		try {
			progressDialog.setMessage("正在登录...");
			progressDialog.show();
			LoginRequestTool.getInstance().sendLoginRequest(this, mPhone, mPsw, new LoginRequestTool.LoginRequestListener() {

				@Override
				public void loginCallBack(String data) {
					Log.i("testLog", "Login data : " + data);
					progressDialog.dismiss();
					login(mPhone, mPsw, data);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * Unlike the no-argument toLoginPage, this one shows the success toast and passes the number
	 * and a fromRegist flag as extras.
	 */
	private void toLoginPage(String mPhone) {
		Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(mContext, LoginAvtivity.class);
		intent.putExtra("mobileNum", mPhone);
		intent.putExtra("fromRegist", true);
		startActivity(intent);
		finish();

	}

	public void login(String mPhone, String pwd, String post) {
		LoginSuccessBean loginSuccessBeen = null;
		try{
			// Parsed with fastjson here, while signup uses Gson; a parse exception leaves the bean
			// null.
			loginSuccessBeen = JSONObject.parseObject(post, LoginSuccessBean.class);
		} catch (Exception e){
			e.printStackTrace();
		}
		if (loginSuccessBeen == null) {
			// An unparsable login reply falls back to the login page, carrying the number.
			toLoginPage(mPhone);
			return;
		} else {
			String token = loginSuccessBeen.getToken();
			// A parsed reply with an empty token ends here, with no navigation and no message.
			if (!TextUtils.isEmpty(token)) {
				String easemobUserId =  loginSuccessBeen.getEasemobUserId();

				int userId = loginSuccessBeen.getUserId();
				// User info is saved before the chat step starts.
				UserHelper.saveUserInfo(mContext, mPhone, pwd, token, easemobUserId, userId);

				// Passed to whichever EMUtil call is chosen below; when run it opens the main
				// screen with fromregist set to 1 and closes this activity.
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("fromregist", 1);
						startActivity(intent);
						finish();
					}
				};
				// An empty easemobUserId in the reply selects registUser, otherwise login; both
				// get the same phone and password.
				if (TextUtils.isEmpty(loginSuccessBeen.getEasemobUserId())) {
					EMUtil.getInstance().registUser(mPhone, pwd, task);
				} else {
					EMUtil.getInstance().login(mPhone, pwd, task, false);
				}
			}
		}
	}

}
