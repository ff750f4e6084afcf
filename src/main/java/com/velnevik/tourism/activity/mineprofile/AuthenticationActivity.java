/*
 * Runs the real-name authentication screen, where a user enters a name and ID number, attaches a
 * photo and submits them. On start it asks the server for the user's current status through
 * UploadPhotoTool and, depending on the returned status, fills the fields and locks the screen. A
 * photo picked through TakePhotoActivity is first uploaded to Qiniu storage: a token is fetched,
 * then the file goes up under a random key, and the resulting URL is kept in fullPathName. Submit
 * stays enabled only while both fields are non-empty and that URL is set. Submit posts all three
 * values to "valid/" plus the user id and re-queries the status on success.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.AuthenticationBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.UploadPhotoTool;
import com.velnevik.tourism.utils.ImageLoader;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhy.autolayout.AutoLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONObject;

/**
 * Acts as the click listener for the back, photo and submit views and as a second text watcher on
 * both input fields.
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    
    /**
     * UI
     */
    private View mView;
    
    private View mBack;
    
    private RelativeLayout mSetting;
    
    private TextView mTitle;
    
    private EditText mNameEd,mIdEd;
    
    /**
     * Starts false in initData and is set true only in the REQUEST_IMAGE result branch, where it
     * is the last condition of the submit gate.
     */
    private boolean mAddTag;
    
    private Button mSubmitBtn;
    
    /**
     * Both opens the photo picker when tapped and shows the chosen or already stored photo.
     */
    ImageView mAddBtn;

    /**
     * Full Qiniu URL of the uploaded photo, sent as pictureUrl on submit. It stays null until an
     * upload completes with a key and status 200, and it is cleared again when the photo button is
     * tapped and after a successful submit.
     */
    private String fullPathName;

    private static final int REQUEST_IMAGE = 2;

    /**
     * Has the same value as Activity.RESULT_OK and hides the inherited constant inside this class.
     */
    public static final int RESULT_OK = -1;

    private static final int REQUEST_CAMERA = 100;

    /**
     * Paths returned by the multi-image selector; they are passed back to the selector as its
     * preselection on the next launch.
     */
    private ArrayList<String> mSelectPath;

    /**
     * User id passed in the "otherId" extra; when present, the status query uses it instead of the
     * logged-in user's id.
     */
    private String mOtherId;

    private File mTmpFile;

    /**
     * Submit gate recomputed from the field lengths and the photo state; the submit click posts
     * only when it is true, otherwise it shows a tip.
     */
    private boolean mIsActivation;


    private String filePath;
	private String path;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_authentication);
		AutoLayout.getInstance().auto(this, true);
		
		// The order matters: initData writes to mTitle, so the views must be bound first,
		// listeners need the bound views, and the status query comes last because its callback
		// writes into the fields and buttons.
		initView();
		initData();
		initListener();
		queryMineData();
	}
    
	private void initView() {
		mNameEd = (EditText) findViewById(R.id.fragment_authentication_name_ed);
		mIdEd = (EditText) findViewById(R.id.fragment_authentication_id_ed);

		mAddBtn = (ImageView) findViewById(R.id.fragment_authentication_add_btn);
		
		mSubmitBtn = (Button) findViewById(R.id.fragment_authentication_submit_btn);

		mBack = findViewById(R.id.header_back_layout);
		mTitle = (TextView) findViewById(R.id.header_title_tv);
		
		
		// Re-evaluates the submit gate after every edit of either field; it is registered before
		// the activity's own watcher in initListener.
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				resetButn(); 
			}
		};
		mIdEd.addTextChangedListener(textWatcher);
		mNameEd.addTextChangedListener(textWatcher);
	}
	
	private void initData() {
        mOtherId = getIntent().getStringExtra("otherId");
        
		filePath = "";
		
		mTitle.setText(TourismUtils.getString(R.string.real_name_authentication));
		
		mAddTag = false;
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	   
	}
	@Override
    protected void onResume() {
		super.onResume();
		// Recomputes the gate each time the screen comes back, for example after TakePhotoActivity
		// or the camera closes.
		resetButn();
	}
	
    /**
     * 查询个人信息
     */
    private void queryMineData() {

        
        // Both the user id and the token come from the "loginMessage" preferences; the id falls
        // back to an empty string when nothing is stored.
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String mUserId = "";
        if (mOtherId == null) {
            mUserId = sp.getString("UserId", "");
        }
        else {
            mUserId = mOtherId;
        }
        String token = sp.getString("UserToken", "");

        try {
            UploadPhotoTool.getInstance().sendValidateRequest(this,token,mUserId, new UploadPhotoTool.UploadRequestListener() {

                @Override
                public void loginCallBack(String data) {
                    Log.i("testLog","Authentication data :" + data);
                    // An empty response is treated as "never submitted" and only shows a hint. Any
                    // status other than 0, 1 or -1 changes nothing on screen.
                    if(!"".equals(data)){
                        AuthenticationBean authenticationBean=new Gson().fromJson(data, AuthenticationBean.class);
                        // Status 0 shows the submitted record read-only: fields, photo button and
                        // submit are disabled, and a Qiniu thumbnail URL is loaded rather than the
                        // raw picture URL.
                        if(authenticationBean.getStatus()==0){
                            mNameEd.setText(authenticationBean.getRealName());
                            mIdEd.setText(authenticationBean.getIdCard());
                            mNameEd.setEnabled(false);
                            mIdEd.setEnabled(false);
                            mAddBtn.setBackgroundDrawable(TourismUtils.getResources().getDrawable(R.drawable.thumb_pic_list));
                            
                            ImageLoader imageLoader = TourismUtils.getImageLoader();
                           
                            String thumbImgPath = QiniuImageUtil.getQiniuThumbImgPath(mContext, authenticationBean.getPictureUrl());
                            imageLoader.loadImage(thumbImgPath, mAddBtn, true, false);
                            mAddBtn.setEnabled(false);
                            
                            mSubmitBtn.setEnabled(false);
                            mSubmitBtn.setText(TourismUtils.getString(R.string.upload_text_ok_tips));
                            mSubmitBtn.setTextColor(TourismUtils.getColor(R.color.mine_item_bg));
                            
                        }else if(authenticationBean.getStatus()==1){
                           
                            SVProgressHUD.showInfoWithStatus(AuthenticationActivity.this, "审核通过",  SVProgressHUD.SVProgressHUDMaskType.None);
                            
                            ImageLoader imageLoader = TourismUtils.getImageLoader();
                            // Unlike status 0, this branch loads the stored picture URL directly,
                            // without building a thumbnail path.
                            imageLoader.loadImage(authenticationBean.getPictureUrl(), mAddBtn, true, false);
                            mAddBtn.setEnabled(false);
                            mNameEd.setEnabled(false);
                            mIdEd.setEnabled(false);
                            mSubmitBtn.setEnabled(false);
                            mSubmitBtn.setText("已认证");
                          
                        }else if(authenticationBean.getStatus()==-1){
                            SVProgressHUD.showInfoWithStatus(AuthenticationActivity.this, "审核失败\n请重新提交审核", SVProgressHUD.SVProgressHUDMaskType.None);
                            
                        }
                    } else {
                        SVProgressHUD.showInfoWithStatus(AuthenticationActivity.this, "没有实名认证\n请尽快认证", SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                }
            });
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
	private void initListener() {
		mAddBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		// These calls register the activity as a second watcher, in addition to the anonymous one
		// added in initView.
		mNameEd.addTextChangedListener(this);
		mIdEd.addTextChangedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_layout:
			finish();
			break;
		case R.id.fragment_authentication_add_btn:	
			
			// The previous upload URL is dropped as soon as a new photo is requested, so a later
			// submit uses only the next successful upload.
			fullPathName=null;
		    Intent picIntent = new Intent(this.mContext, TakePhotoActivity.class);
            picIntent.putExtra("title", "设置背景");
            // Request code 288 is matched in onActivityResult, which reads the picked path from
            // the "pic" extra.
            startActivityForResult(picIntent,288);
			
			break;
		case R.id.fragment_authentication_submit_btn:
			String name = mNameEd.getText().toString();
			String idCard = mIdEd.getText().toString();
			
			// The click relies on the gate computed by the watchers and upload callback rather
			// than rechecking the fields here.
			if(mIsActivation){
				Log.i("testLog","Upload data  : " +fullPathName);
				sendRequest(fullPathName,name,idCard);
			}else{
				SVProgressHUD.showInfoWithStatus(
						this, TourismUtils.getString(R.string.upload_text_null_tips), SVProgressHUD.SVProgressHUDMaskType.None);
			}
			break;
		default:
			break;
		}
		
	}
	  /**
	   * Launches the system camera with output written to a fresh temporary file held in mTmpFile.
	   * If no app can handle the capture intent, it shows a toast instead.
	   */
	  private void showCameraAction() {
	        // 跳转到系统照相机
	        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
	            // 设置系统相机拍照后的输出路径
	            // 创建临时文件
	            mTmpFile = FileUtils.createTmpFile(this);
	            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                    Uri.fromFile(mTmpFile));
	            startActivityForResult(cameraIntent, REQUEST_CAMERA);
	        }
	        else {
	            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT)
	                    .show();
	        }
	    }

	 
	    /**
	     * Opens the multi-image selector in mode 1 without the camera tile; the result comes back
	     * under REQUEST_IMAGE as the "select_result" list.
	     */
	    private void selectorImager() {

	        // 默认选择图片,回传选择的图片数组
	        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

	        // 是否显示相机，默认为显示
	        intent.putExtra("show_camera", false);

	        // 最大图片选择数量
	        intent.putExtra("max_select_count", 9);
	        // 设置模式 (支持 单选 或者 多选)
	        intent.putExtra("select_count_mode", 1);

	        if (mSelectPath != null && mSelectPath.size() > 0) {
	            intent.putExtra("default_list",
	                    mSelectPath);
	        }
	        startActivityForResult(intent, REQUEST_IMAGE);


	    }
	    
	    
		public void sendUploadBg(final String filePath, final String displayPath) {
			Log.i("testLog", "filePath : " + filePath);
			progressDialog.setMessage("正在上传图片...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			// Runs when the Qiniu upload finishes and re-evaluates the submit gate in both
			// outcomes.
			final UpCompletionHandler handle =new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,
						JSONObject response) {
					Log.d("upload", key);
					progressDialog.dismiss();
					if (TextUtils.isEmpty(key) || info.statusCode != 200) {
						TourismUtils.showToast(mContext,
								"图片上传失败，请稍后重试");
					} else {
						// The stored value is the full URL, host plus key, and it is sent as
						// pictureUrl on submit. An empty key or a status other than 200 counts
						// as a failure and leaves fullPathName null.
						fullPathName=	QiniuImageUtil.qiniuHoastName+key;
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(displayPath, mAddBtn);
					}
					resetButn();
				}
			};
			File file = new File(filePath);
			// The same random name scopes the upload token and becomes the storage key, so the key
			// returned to the completion handler forms the end of fullPathName.
			final String randomFileName =QiniuImageUtil.getRandomFileName();	
			QiniuImageUtil.getToken(this, randomFileName, new BaseRequest.RequestTaskHandler() {
				
				@Override
				public void taskSuccessful(String json) {
					System.out.println(json);
					// The response is only parsed when its text contains "token"; anything else is
					// reported as an upload failure without starting the upload.
					if(json.contains("token")){
						com.alibaba.fastjson.JSONObject callJson = com.alibaba.fastjson.JSONObject.parseObject(json);
						String token = callJson.getString("token");
						// 上传
						QiniuImageUtil.uploadImage(filePath, randomFileName, token, handle);
					}else{
						progressDialog.dismiss();
						TourismUtils.showToast(mContext,"图片上传失败，请稍后重试");
					}
					
				}
				
				@Override
				public void taskFailed() {
					System.out.println("taskFailed");
					progressDialog.dismiss();
					TourismUtils.showToast(mContext,
							"图片上传失败，请稍后重试");
				}
			});
			
			Log.i("testLog", "filePath : " + filePath);
		}
		/**
		 * Submit is enabled only when both fields have at least one character and fullPathName is
		 * non-empty; for example, a name and ID with no finished upload leave it disabled.
		 */
		private void resetButn() {
			if (mIdEd.getText().length() == 0 || mNameEd.getText().length() == 0 || TextUtils.isEmpty(fullPathName)) {
				mIsActivation = false;
			} else {
				mIsActivation = true;
			}

			if(mIsActivation){
				mSubmitBtn.setEnabled(true);
			}else{
				mSubmitBtn.setEnabled(false);
			}
		
		}

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);

	        // Only TakePhotoActivity.RESULT_PIC starts an upload; any other result code leaves the
	        // previous state untouched.
	        if(requestCode == 288){
	        	if(resultCode == TakePhotoActivity.RESULT_PIC)
	        	{
	        		 String path=data.getStringExtra("pic");
	        		 String displayPath="file://" + path;
	        		 sendUploadBg(path, displayPath);
	        		
	        		 
				}
	        }else if (requestCode == REQUEST_IMAGE) {
	            Intent intent = getIntent();

	           
	            // The first selected path is trimmed and size-checked before the button state is
	            // refreshed from the current gate.
	            if (resultCode == RESULT_OK) {
	                mSelectPath = data
	                        .getStringArrayListExtra("select_result");
	                path = mSelectPath.get(0).trim();
	                Log.i("testLog","path : " + path);
	                
	                checkPhotboSize(path);
	                    if(mIsActivation){
	        			mSubmitBtn.setEnabled(true);
	        		}else{
	        			mSubmitBtn.setEnabled(false);
	        		}

	            }
	            if (requestCode == REQUEST_CAMERA) {
	                if (resultCode == android.app.Activity.RESULT_OK) {
	                    if (mTmpFile != null) {
	                        path = mTmpFile.getAbsolutePath();
	                        Log.i("testLog","path : " + path);
	                        checkPhotboSize(path);
	                        if(mIsActivation){
	                			mSubmitBtn.setEnabled(true);
	                		}else{
	                			mSubmitBtn.setEnabled(false);
	                		}

	                    }
	                } else {
	                    if (mTmpFile != null && mTmpFile.exists()) {
	                        mTmpFile.delete();
	                    }
	                }
	            }
	            // In this branch the gate is recomputed from the two field lengths and mAddTag
	            // only, without looking at fullPathName.
	            mAddTag = true;
	            if (mIdEd.getText().length() == 0 || mNameEd.getText().length() == 0 || !mAddTag) {
	                mIsActivation = false;
	            } else {
	                mIsActivation = true;
	            }
	            
	        }
	    }

	/**
	 * Shows a local image as the photo button's background, shrinking it first if it is too large.
	 * The check recurses on the compressed copy until the file fits or saving fails. Any exception
	 * is only printed.
	 */
	public void checkPhotboSize(String filePath){
		File file = new File(filePath);

		try {
			long fileSize = TourismUtils.getFileSize(file);
			String fileName = file.getName();
			// The limit is 5,000,000 bytes: a 7,000,000-byte photo is compressed and saved under
			// the same name in the external storage root, then checked again from there.
			if(fileSize > (5l * 1000 * 1000)){

				String sdPath = TourismUtils.getSDPath();

				Log.i("testLog", "fileSize :" + fileSize + " sdPath" + sdPath);
				Bitmap bitmap = TourismUtils.compressImageFromFile(filePath);
				boolean isSaved = TourismUtils.saveBitmap2file(bitmap, fileName);
				if(isSaved){
					// If saving fails, the recursion stops and nothing is displayed.
					checkPhotboSize(Environment.getExternalStorageDirectory()+"/"+ fileName);
				}

			}else{
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				mAddBtn.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	 
	}
	

	
	/**
	 * Posts realName, idCard and pictureUrl as JSON to "valid/" plus the stored user id,
	 * authorized with the stored token. The result is judged by the "code" field of the response
	 * body.
	 */
	private void sendRequest(String filePath,String realName,String idCard) {
		SharedPreferences sp = getSharedPreferences("loginMessage",MODE_PRIVATE);
		String userId = sp.getString("UserId", "");
		String token = sp.getString("UserToken", "");
		
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("realName", realName);
		json.put("idCard", idCard);
		json.put("pictureUrl", filePath);
		
		String jso = json.toJSONString();
		BaseRequest baseRequest = new BaseRequest(this,BaseRequest.RequestMethod.POST,jso,"valid/" + userId);
		baseRequest.setToken(token);
		progressDialog.setMessage("正在提交...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {

			@Override
			public void taskSuccessful(String json) {
				progressDialog.dismiss();
				Log.i("testLog","taskSuccessful json :" + json);
				String errosMsg = "";
				if(!TextUtils.isEmpty(json)){
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);

					Integer code = jsonObject.getInteger("code");
					String message = jsonObject.getString("message");
					// Only a body whose code is exactly 200 counts as success; a null or other
					// code falls through to the error message with the server's message appended,
					// if any.
					if(code != null && code == 200){
						SVProgressHUD.showSuccessWithStatus(
								AuthenticationActivity.this, "提交成功，您的资料正在审核中... ", SVProgressHUD.SVProgressHUDMaskType.None);
						// Clearing the fields fires both watchers, which disable submit. The
						// status query then reloads the record, now in the read-only pending
						// state.
						mNameEd.setText("");
						mIdEd.setText("");
						fullPathName = null;
						 mAddBtn.setImageResource(R.drawable.add_id_card);
						 queryMineData();
						return;
					}else{
						if(message != null){
							errosMsg = message;
						}
					}
				}

				// Reached for an empty body as well as a non-200 code, in which case the suffix is
				// empty.
				SVProgressHUD.showErrorWithStatus(
						AuthenticationActivity.this, "提交失败 " + errosMsg, SVProgressHUD.SVProgressHUDMaskType.None);

			}

			@Override
			public void taskFailed() {
				Log.i("testLog","taskFailed ");
				SVProgressHUD.showErrorWithStatus(
						AuthenticationActivity.this, "提交失败 " , SVProgressHUD.SVProgressHUDMaskType.None);
				progressDialog.dismiss();

			}
		});
		baseRequest.execute(jso);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 文本发生变化
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 文本变化完毕
	 */
	@Override
	public void afterTextChanged(Editable s) {
		 
		// Like resetButn, this check needs the uploaded photo (fullPathName). This watcher is
		// registered after the one in initView, so on each edit its result is the state the
		// button keeps.
		if (mIdEd.getText().length() == 0
				|| mNameEd.getText().length() == 0 || TextUtils.isEmpty(fullPathName)) {
			mIsActivation = false;
		} else {
			mIsActivation = true;
		}
		
		if(mIsActivation){
			mSubmitBtn.setEnabled(true);
		}else{
			mSubmitBtn.setEnabled(false);
		}
	}
}
