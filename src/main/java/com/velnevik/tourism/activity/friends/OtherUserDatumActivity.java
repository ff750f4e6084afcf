/*
 * Shows another user's profile. On create it binds the views, reads the target id from the intent
 * and the current user's id and token from the login preferences, and wires the clicks. On every
 * resume it fetches the target's basic profile, and setData fills the header, counts, gender and
 * age badge, images, labels and follow button. Clicks open list, album, footprint, detail,
 * authentication and chat screens for the target id. The follow button calls FollowRequestTool,
 * and isNotFollowed, which only changeWatchBtn sets, decides whether the next click adds or
 * cancels.
 */
package com.velnevik.tourism.activity.friends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.activity.mineprofile.AlbumActivity;
import com.velnevik.tourism.activity.mineprofile.AuthenticationActivity;
import com.velnevik.tourism.activity.mineprofile.FragmentFootPrints;
import com.velnevik.tourism.activity.mineprofile.MineDatumActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.BaseDatumBean;
import com.velnevik.tourism.module.network.FollowRequestTool;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.utils.ImageLoader;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.velnevik.tourism.viewcomponent.DrawableTextView;
import com.zhy.autolayout.AutoLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 他人用户资料页面
 */
public class OtherUserDatumActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回 */
	private View mBack;
	private View mView;
	/** ‘底部关注/聊天’布局 */
	private View mBtmRL;
	/** 用户头像 */
	private ImageView mIcon;
	/** 用户姓名 */
	private TextView mNickName;
	/** 添加关注/取消关注 */
	private TextView mAddWatchBtn;
	/** 旅行签名 */
	private TextView mMineDes;
	/** 聊天 */
	private DrawableTextView mChatBtn;
	/** 关注数量 */
	private TextView mSolicitudes;
	/** 粉丝数量 */
	private TextView mFans;
	/** 收藏数量 */
	private TextView mFavorites;
	/** 用户标签1 */
	private TextView mTag1;
	/** 用户标签2 */
	private TextView mTag2;
	/** 用户标签3 */
	private TextView mTag3;
	/** 用户标签4 */
	private TextView mTag4;
	/** 头部标题文字 */
	private TextView headText;
	/** 其他用户userId */
	private String mOtherId;
	/** 当前用户userId */
	private String mUserId;
	/** 当前用户userToken */
	private String mUserToken;
	/**足迹*/
	private RelativeLayout mFootPrintes;
	/**个人资料详情*/
	private AutoRelativeLayout mDatum;
	/**相册*/
	private RelativeLayout mPhotos;
	/**用户基本资料*/
	private BaseDatumBean baseDatumBean;
	/**背景*/
	private RelativeLayout mPortraitBg;
	private View homeRl;
	/**认证*/
	private TextView mValidStatusTv;
	/**性别ico*/
	private ImageView genderIcoImg;
	/**是否是其他用户*/
	private boolean isOtherUser = true;
	/**年龄值*/
	private TextView ageTv;
	/**年龄背景(性别背景)*/
	private View genderAgeIcoView;
	/**
	 * Row that opens the authentication screen; clicks on it act only while isOtherUser is true.
	 */
	private AutoRelativeLayout mAuthenticationRl;
	/**
	 * True means the button currently offers "添加关注" and the next click sends an
	 * add request; changeWatchBtn always stores the opposite of the state it draws.
	 */
	private Boolean isNotFollowed = false;
	
	/**
	 * The order matters: initView must find the views before initData can hide the bottom bar and
	 * initListener can register handlers on them. The first profile fetch happens later, in
	 * onResume, once initData has filled the ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_user_activity);
		AutoLayout.getInstance().auto(this, true);
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		mBtmRL = findViewById(R.id.fragment_mine_btm);
		mAddWatchBtn = (DrawableTextView) findViewById(R.id.fragment_mine_add_watch_btn);
		mChatBtn = (DrawableTextView) findViewById(R.id.fragment_mine_chat_btn);
		mBack = findViewById(R.id.header_back_layout);
		homeRl = findViewById(R.id.header_home_layout);
		mPortraitBg = (RelativeLayout) findViewById(R.id.fragment_mine_portrait_bg);
		headText = (TextView) findViewById(R.id.header_title_tv);
		mNickName = (TextView) findViewById(R.id.fragment_mine_username);
		mMineDes = (TextView) findViewById(R.id.fragment_mine_des);
		mFans = (TextView) findViewById(R.id.fans_numb);
		mFavorites = (TextView) findViewById(R.id.collection_numb);
		mSolicitudes = (TextView) findViewById(R.id.fragemnt_mine_solicitude_numb);

		mTag1 = (TextView) findViewById(R.id.fragment_mine_tag1);
		mTag2 = (TextView) findViewById(R.id.fragment_mine_tag2);
		mTag3 = (TextView) findViewById(R.id.fragment_mine_tag3);
		mTag4 = (TextView) findViewById(R.id.fragment_mine_tag4);
		mDatum = (AutoRelativeLayout)findViewById(R.id.other_user_activity_datum);
		mFootPrintes = (AutoRelativeLayout) findViewById(R.id.other_user_activity_footprints_rl);
		// These three count rows get their listeners here rather than in initListener; each one
		// opens a list for mOtherId in onClick.
		findViewById(R.id.other_user_activity_collect).setOnClickListener(this);
		findViewById(R.id.other_user_activity_follow).setOnClickListener(this);
		findViewById(R.id.other_user_activity_fans).setOnClickListener(this);
		//照片
		mPhotos = (AutoRelativeLayout)findViewById(R.id.other_user_activity_rl_photos);
		//验证
		mValidStatusTv = (TextView)findViewById(R.id.fragment_mine_validstatus);
		mAuthenticationRl = (AutoRelativeLayout)findViewById(R.id.other_user_activity_authentication);
		mIcon = (ImageView) findViewById(R.id.fragment_mine_icon);
		// The header's home button is made visible for this screen.
		homeRl.setVisibility(View.VISIBLE);
		genderAgeIcoView = findViewById(R.id.gender_age_view);
		genderIcoImg = (ImageView)findViewById(R.id.gender_ico);
		ageTv = (TextView)findViewById(R.id.age_tv);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mOtherId = getIntent().getStringExtra("otherId");
		SharedPreferences sp = getSharedPreferences("loginMessage",
				MODE_PRIVATE);
		// Both values default to an empty string, so mUserId is never null and the equals call
		// below cannot throw. A missing otherId extra compares unequal, and the page is then
		// treated as another user's.
		mUserId = sp.getString("UserId", "");
		mUserToken = sp.getString("UserToken", "");
		if (mUserId.equals(mOtherId)){
			isOtherUser = false;
			// INVISIBLE rather than GONE keeps the bar's space in the layout while hiding follow
			// and chat on one's own profile.
			mBtmRL.setVisibility(View.INVISIBLE);
		}else{
			isOtherUser = true;
		}
	}

	/**
	 * 添加监听事件
	 */
	private void initListener() {
		homeRl.setOnClickListener(this);
		mFootPrintes.setOnClickListener(this);
		mDatum.setOnClickListener(this);
		mPhotos.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAddWatchBtn.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);
		mAuthenticationRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back_layout:
			finish();
			break;
		case R.id.other_user_activity_fans:
			// 跳转到粉丝列表
			FanlistActivity.startActivity(OtherUserDatumActivity.this, mOtherId);
			break;
		case R.id.other_user_activity_follow:
			//关注列表
			FollowListNewActivity.startActivity(OtherUserDatumActivity.this, mOtherId);
			break;
		case R.id.other_user_activity_collect:
			//收藏列表
			FavoriteListActivity.startActivity(OtherUserDatumActivity.this, mOtherId);
			break;
		case R.id.other_user_activity_rl_photos:
			// The album gets the viewed user's id but the current user's token.
			Intent intent = new Intent(OtherUserDatumActivity.this,AlbumActivity.class);
			intent.putExtra("UserId", mOtherId);
			intent.putExtra("X-Auth-Token", mUserToken);
			intent.putExtra("tag", "otherTag");
			startActivity(intent);
			break;
		case R.id.other_user_activity_footprints_rl:
			FragmentFootPrints.startActivity(OtherUserDatumActivity.this,mOtherId);
			break;
		case R.id.other_user_activity_datum:
			// baseDatumBean stays null until the first profile response arrives, so a click before
			// then passes null.
			MineDatumActivity.startActivity(OtherUserDatumActivity.this, mOtherId,baseDatumBean);
			break;
		case R.id.other_user_activity_authentication:
			// On one's own profile this row does nothing.
			if (isOtherUser){
				Intent intent2 = new Intent(OtherUserDatumActivity.this,AuthenticationActivity.class);
				intent2.putExtra("otherId", mOtherId);
				intent2.putExtra("tag", "otherTag");
				startActivity(intent2);
			}
			break;
		case R.id.fragment_mine_chat_btn:
			if (baseDatumBean == null) {
				ToastUtil.showTextToast(this, "未获取到用户信息");
				return;
			}
			// With a profile loaded but an empty chat id, the click does nothing and shows no
			// message, unlike the null-profile case above.
			if (!TextUtils.isEmpty(baseDatumBean.getEasemobUserId())) {
				Intent chatIntent = new Intent(OtherUserDatumActivity.this, ChatActivity.class);
				chatIntent.putExtra("userId", baseDatumBean.getEasemobUserId());
				startActivity(chatIntent);
			}
			break;
		case R.id.fragment_mine_add_watch_btn:
			// While isNotFollowed is false the button shows "取消关注", so this click sends a cancel
			// request; otherwise it sends an add request. The button flips once the server answers
			// with success.
			if (!isNotFollowed){
				sendCancelWatchRequest();
			}else{
				sendAddWatchRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送取消关注请求
	 */
	private void sendCancelWatchRequest() {
		// With any id or token empty, no request is sent and the button stays as it is.
		if (mUserId != null && !"".equals(mUserId) && mUserToken != null
				&& !"".equals(mUserToken) && mOtherId != null
				&& !"".equals(mOtherId)) {
			try {
				FollowRequestTool.getInstance().sendCancelWatchRequest(this,
						mUserToken, mUserId, mOtherId,
						new FollowRequestTool.FollowRequestListener() {
							@Override
							public void getResponse(String tag,
													String json) {
								Log.i("testLog", "AddWatchRequest json : " + json);
								// Only the success tag changes anything. Any other tag leaves the
								// button and isNotFollowed as they were, so the next click sends
								// the same cancel request again.
								if ("taskSuccessful".equals(tag)) {
									// The cancel succeeded, so false redraws "添加关注" and sets
									// isNotFollowed, and the next click sends an add.
									changeWatchBtn(false);
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				// An encoding failure is only logged; the button state does not change.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送添加关注请求
	 */
	private void sendAddWatchRequest() {
		// This uses the same guard as the cancel request, so any empty id or token skips the
		// request silently.
		if (mUserId != null && !"".equals(mUserId) && mUserToken != null
				&& !"".equals(mUserToken) && mOtherId != null
				&& !"".equals(mOtherId)) {
			try {
				FollowRequestTool.getInstance().sendAddWatchRequest(this,
						mUserToken, mUserId, mOtherId,
						new FollowRequestTool.FollowRequestListener() {
							@Override
							public void getResponse(String tag,
													String json) {
								Log.i("testLog", "AddWatchRequest json : " + json);
								if ("taskSuccessful".equals(tag)) {
									// The add succeeded, so true redraws "取消关注" and clears
									// isNotFollowed.
									changeWatchBtn(true);
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume refreshes the counts and follow state after returning from the
		// list, album or detail screens opened here.
		getBaseDatum();
	}

	/**
	 * 获取其他人基本资料请求
	 */
	private void getBaseDatum() {
		// Unlike the follow requests, a missing id or token here shows a "连接错误" notice instead of
		// failing silently.
		if (mUserId != null && !"".equals(mUserId) && mUserToken != null
				&& !"".equals(mUserToken) && mOtherId != null
				&& !"".equals(mOtherId)) {
			try {
				MineDatumTool.getInstance().sendOtherUserBaseDatumRequest(this,
						mUserToken, mUserId, mOtherId,
						new MineDatumTool.GetDatumRequestListener() {
							@Override
							public void getDatumCallBack(String status, String json) {
								Log.i("testLog", "OtherBaseJson " + json);
								BaseDatumBean baseBean = new Gson().fromJson(
										json, BaseDatumBean.class);
								setData(baseBean);
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			SVProgressHUD.showInfoWithStatus(OtherUserDatumActivity.this, "连接错误",
					SVProgressHUD.SVProgressHUDMaskType.None);
		}
	}

	private void setData(BaseDatumBean baseBean) {
		// The bean is stored before the null check, so a null result also clears the cached
		// profile used by the chat and detail clicks.
		baseDatumBean = baseBean;
		if (baseBean != null) {
			mNickName.setText(baseBean.getNickname());
			headText.setText(baseBean.getNickname());
			// A validStatus of -1 maps to the valid_status_2 string, and 0 and 1 map to their own
			// strings. Any other value leaves the previous text in place.
			switch (baseBean.getValidStatus()){
				case -1:
					mValidStatusTv.setText(TourismUtils.getString(R.string.valid_status_2));
					break;
				case 0:
					mValidStatusTv.setText(TourismUtils.getString(R.string.valid_status_0));
					break;
				case 1:
					mValidStatusTv.setText(TourismUtils.getString(R.string.valid_status_1));
					break;
				default:
					break;
			}
			// The age becomes text by concatenation with an empty string; for example, 25 becomes
			// "25".
			ageTv.setText(baseBean.getAge() + "");
			String gender = baseBean.getGender();//性别
			// With no gender, only the icon hides and the badge background keeps what it had. Any
			// non-empty value other than "男" is drawn as female.
			if (TextUtils.isEmpty(gender)){
				genderIcoImg.setVisibility(View.INVISIBLE);
			}else {
				genderIcoImg.setVisibility(View.VISIBLE);
				if (gender.equals("男")){
					genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_male_bg);
					genderIcoImg.setImageResource(R.drawable.male);
				}else{
					genderIcoImg.setImageResource(R.drawable.female);
					genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_female_bg);
				}
			}
			mMineDes.setText(baseBean.getTravelSignature());
			mSolicitudes.setText(baseBean.getFollows() + "");
			mFans.setText(baseBean.getFollowers() + "");
			mFavorites.setText(baseBean.getFavorites() + "");
			// Avatar and background each load when their own path is non-empty. Each path is
			// appended to the same media host prefix.
			if (!TextUtils.isEmpty(baseBean.getAvatarUrl()) || !TextUtils.isEmpty(baseBean.getBackground())){
				// This log prints the background URL even when only the avatar path is set.
				Log.i("testLog","URL :http://media.example:9000/" + baseBean.getBackground());
				ImageLoader imageLoader = TourismUtils.getImageLoader();
				//设置头像
				if (!TextUtils.isEmpty(baseBean.getAvatarUrl())){
					imageLoader.loadImage("http://media.example:9000/" + baseBean.getAvatarUrl(),mIcon,true,false);
				}
				//设置背景
				if (!TextUtils.isEmpty(baseBean.getBackground())){
					imageLoader.loadImage("http://media.example:9000/" + baseBean.getBackground(),mPortraitBg,true,false);
				}
			}
			/**按钮*/
			changeWatchBtn(baseBean.isFollowed());
			// Before this line the follow button was synced to the server's followed flag.
			// getLabels is cast unchecked to a list of strings.
			List<String> labels = (List<String>) baseBean.getLabels();
			/**标签*/
			Log.i("testLog", "labels.size : " + labels.size());
			TextView[] labelTvs = {mTag1, mTag2, mTag3, mTag4};
			// Each tag view shows one label in order. For example, two labels fill mTag1 and mTag2
			// and hide mTag3 and mTag4, and any label after the fourth is not shown.
			for (int i = 0; i < labelTvs.length; i++) {
				if (labels.size() > i) {
					labelTvs[i].setVisibility(View.VISIBLE);
					labelTvs[i].setText(labels.get(i));
				} else {
					labelTvs[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 改变关注按钮
	 * 
	 * @param followed 是否已关注
	 */
	private void changeWatchBtn(boolean followed) {
		// followed is whether the current user already follows this user: true draws "取消关注" and clears
		// isNotFollowed, false draws "添加关注" and sets it.
		if (followed) {
			isNotFollowed = false;
			mAddWatchBtn.setBackgroundResource(R.drawable.fragment_mine_cancel_followbtn_bg);
			mAddWatchBtn.setText("取消关注");
			mAddWatchBtn.setTextColor(TourismUtils.getColor(R.color.mine_item_bg));
		} else {
			isNotFollowed = true;
			mAddWatchBtn.setText("添加关注");
			mAddWatchBtn.setBackgroundResource(R.drawable.fragment_mine_followbtn_bg);
			mAddWatchBtn.setTextColor(TourismUtils.getColor(R.color.activity_login_line));
		}
	}
}
