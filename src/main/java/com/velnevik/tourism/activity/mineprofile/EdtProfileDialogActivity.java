/*
 * Collects profile edits on a dialog-style screen and sends them to the server. An avatar must
 * come first. Tapping the image opens TakePhotoActivity with request code 291. onActivityResult
 * shows the chosen file and passes its path to sendUploadIcon, which fetches an upload token,
 * uploads the file, saves the resulting URL through setPutDatum and stores it as the image's tag.
 * submitContent checks that tag, gathers nickname, gender, birthday and area into one JSON object,
 * and on success updates the chat nickname on a background thread and closes the screen after 300
 * ms.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.utils.DateDialogUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class EdtProfileDialogActivity extends BaseActivity{
	// 出生日期控件
	TextView birthdayEdt;
	// 输入昵称控件
	EditText nameEdt;
	// 性别选项父控件
	RadioGroup radioGroup;
	// 性别男控件
	TextView maleTv;
	// 性别女控件
	TextView femaleTv;
	/**
	 * Free-text area, sent under the "area" key when it is not empty.
	 */
	EditText addrEdt;
	// 头像
	ImageView icoImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_input_layout);
		View btn = findViewById(R.id.btn_confirm);
		nameEdt = (EditText) findViewById(R.id.alert_name_edt);
		maleTv = (TextView) findViewById(R.id.alert_male_tv);
		femaleTv = (TextView) findViewById(R.id.alert_female_tv);
		birthdayEdt = (TextView) findViewById(R.id.alert_birthday_edt);
		radioGroup = (RadioGroup) findViewById(R.id.alert_gender_rg);
		addrEdt = (EditText) findViewById(R.id.alert_addr_edt);
		// The image's tag stays null until an avatar upload succeeds, and submitContent refuses to
		// submit while it is null.
		icoImg = (ImageView) findViewById(R.id.fragment_mine_icon);

		icoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent picIntent = new Intent(v.getContext(), TakePhotoActivity.class);
				picIntent.putExtra("title", "设置头像");
				// Request code 291 must match the check in onActivityResult, or the chosen photo
				// is ignored.
				startActivityForResult(picIntent, 291);
			}
		});

		// 监听性别选项框状态GroupOnCheckedChangeListener
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// submitContent reads the tag, not the checked id. Before any choice the tag is
				// null, which submitContent treats as an empty gender. Any id other than the male
				// one, including -1, maps to 女.
				if (checkedId == R.id.alert_male_tv) {// 男
					radioGroup.setTag("男");
				} else {// 女
					radioGroup.setTag("女");
				}
			}
		});

		birthdayEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new DateDialogUtils is built on each tap. The chosen date string is written
				// into birthdayEdt and later sent unchanged under "birthday".
				DateDialogUtils dateDialogUtils = new DateDialogUtils(EdtProfileDialogActivity.this, birthdayEdt);
				dateDialogUtils.setChoseDateListener(new DateDialogUtils.ChoseDateListener() {
					@Override
					public void choseDate(String date) {
						Log.i("testLog", "MineDatumActivity Brithday : " + date);
						birthdayEdt.setText(date);
					}
				});
				dateDialogUtils.showSlDate(EdtProfileDialogActivity.this, birthdayEdt);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitContent();
			}
		});
	}


	/**
	 * The empty body keeps the back key from closing this screen. In this class it closes only
	 * through the delayed finish after a successful submit.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Needs an uploaded avatar and at least one non-empty field. Only non-empty fields become JSON
	 * keys, so a nickname alone yields {"nickname":"..."} and the other fields are left out of the
	 * request.
	 */
	private void submitContent() {
		Object imgUrl = icoImg.getTag();
		if (imgUrl == null){
			ToastUtil.showTextToast(this, "您尚未上传头像");
			return;
		}

		final String name = nameEdt.getText().toString();
		String gender;
		if (radioGroup.getTag() == null) {
			gender = "";
		} else {
			gender = (String) radioGroup.getTag();
		}
		final String birthDay = birthdayEdt.getText().toString();
		final String  addrss= addrEdt.getText().toString();
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(gender) && TextUtils.isEmpty(birthDay)&& TextUtils.isEmpty(addrss) ) {
			ToastUtil.showTextToast(this, "请先填写资料");
		} else {
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(name)) {
				try {
					jsonObject.put("nickname", name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(gender)) {
				try {
					jsonObject.put("gender", gender);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(birthDay)) {
				try {
					jsonObject.put("birthday", birthDay);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(addrss)) {
				try {
					jsonObject.put("area", addrss);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String data = jsonObject.toString();
			String userToken = UserHelper.getUserToken(this);
			String userId = UserHelper.getUserId(this);
			// progressDialog comes from BaseActivity. It is dismissed in the callback, or in the
			// catch below if sending throws.
			progressDialog.setMessage("正在修改个人资料");
			progressDialog.show();
			try {
				MineDatumTool.getInstance().sendPutMineDatumRequest(this, userToken, userId, data, new MineDatumTool.GetDatumRequestListener() {
					@Override
					public void getDatumCallBack(String isSuccess, String data) {
						try {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (isSuccess == "taskSuccessful") {
							// The chat nickname update runs off the main thread and is skipped
							// when the nickname field was empty.
							new Thread(new Runnable() {
								@Override
								public void run() {
									//更新当前用户的昵称到环信服务器
									if (!TextUtils.isEmpty(name)) {
										EMChatManager.getInstance().updateCurrentUserNick(name);
									}
								}
							}).start();
							// Closing is delayed 300 ms by posting to a view, and is scheduled
							// only while nameEdt is non-null.
							if (nameEdt != null) {
								nameEdt.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 300l);//延时300毫秒关闭

							}
						} else {
							ToastUtil.showTextToast(mContext, "修改失败");
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showTextToast(this, "修改失败");
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the photo screen that carry its RESULT_PIC code are handled. The local
		// path comes from the "pic" extra.
		if (requestCode == 291 && resultCode == TakePhotoActivity.RESULT_PIC) {
			String path = data.getStringExtra("pic");
			String displayPath = "file://" + path;
			ImageLoader.getInstance().displayImage(displayPath, icoImg);
			sendUploadIcon(path);
		}
	}

	/**
	 * Uploads in two steps under a non-cancelable progress dialog: first it requests a token for a
	 * fresh random file name, then it uploads under that same name. The completion handler builds
	 * the public URL from the returned key.
	 */
	private void sendUploadIcon (String filePath) {
		Log.i("testLog", "filePath : " + filePath);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在上传图片...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		UpCompletionHandler handle = new UpCompletionHandler() {
			@Override
			public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
				Log.d("upload", s);
				progressDialog.dismiss();
				if (mContext != null) {
					// Failure means an empty key or any status other than 200. On success the key
					// is prefixed with QiniuImageUtil.qiniuHoastName to form the full URL.
					if (TextUtils.isEmpty(s) || responseInfo.statusCode != 200) {
						// 失败
						TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
					} else {
						//返回图片路径封装
						String fullPathName = QiniuImageUtil.qiniuHoastName + s;
						// The avatar URL is saved to the server at once, apart from submitContent.
						// The tag that unlocks submission is set right away, without waiting for
						// that save to finish.
						setPutDatum("avatarUrl", fullPathName);
						icoImg.setTag(fullPathName);
					}
				}
			}
		};
		new File(filePath);
		// The same random name is passed to both the token request and the upload.
		final String randomFileName = QiniuImageUtil.getRandomFileName();
		QiniuImageUtil.getToken(mContext, randomFileName, new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String data) {
				if (mContext != null) {
					System.out.println(data);
					// A response whose text lacks "token" counts as a failure and closes the
					// dialog here, because the upload and its completion handler never start.
					if (data.contains("token")) {
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
						String token = jsonObject.getString("token");

						QiniuImageUtil.uploadImage(filePath, randomFileName, token, handle);
					} else {
						// 上传失败
						progressDialog.dismiss();
						TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
					}
				}
			}

			@Override
			public void taskFailed() {
				// 请求错误
				System.out.println("taskFailed");
				progressDialog.dismiss();
				if (mContext != null) {
					TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
				}
			}
		});
		Log.i("testLog", "filePath : " + filePath);
	}


	/**
	 * Sends a single field change, with flag as the field name and changeStr as its value, under
	 * its own progress dialog. Success is only logged; failure shows a toast. In this class it is
	 * called for "avatarUrl".
	 */
	public void setPutDatum(final String flag, String changeStr) {
		if (mContext!=null) {
			final ProgressDialog progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("正在修改个人信息...");
			progressDialog.show();
			String token = UserHelper.getUserToken(mContext);
			String userId = UserHelper.getUserId(mContext);
			try {
				MineDatumTool.GetDatumRequestListener listener = new MineDatumTool.GetDatumRequestListener() {
					@Override
					public void getDatumCallBack(String isSuccess, String data) {
						progressDialog.dismiss();
						if (mContext != null) {
							if (isSuccess.equals("taskSuccessful")) {// 提交成功
								Log.i("testLog", "Mine success Datum data : " + data);
							} else {
								Log.i("testLog", "getFans 请求失败");
								ToastUtil.showTextToast(mContext, "修改失败");
							}
						}
					}
				};
				// This overload takes a field name and value instead of the JSON string that
				// submitContent sends. Its UnsupportedEncodingException is caught below, which
				// also closes the dialog.
				MineDatumTool.getInstance().sendPutMineDatumRequest(mContext, token, userId, flag, changeStr, listener);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				progressDialog.dismiss();
				ToastUtil.showTextToast(mContext, "修改失败");
			}
		}
	}
}
