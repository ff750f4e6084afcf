/*
 * Shows the details of one travel-partner post, which arrives as a serialized ActivityBean in the
 * "data" intent extra. onCreate reads the stored login id and token, initView binds the views and
 * starts an executor that moves the photo banner on, and initData fills the screen from the intent
 * bean right away. data() then fetches the post from the server and redraws the like state, the
 * join/chat button, the labels, the member avatars and the comments. The fields status and
 * favoriteStatus are set by these steps and by later network callbacks, and onClick reads them to
 * choose between join, chat, quit, like and unlike. The banner executor is shared by initView, the
 * pager's touch listener, onResume, onStop and getPhoto, and each of them may shut it down or
 * replace it.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.ActivityComment;
import com.velnevik.tourism.bean.ActivityPhotoBean;
import com.velnevik.tourism.bean.CompanyDetailsBean;
import com.velnevik.tourism.bean.CompanyDetailsBean.CommentsEntity;
import com.velnevik.tourism.bean.CompanyDetailsBean.MembersEntity;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.module.network.ActivityTool.ActivityRequestListener;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.module.network.PubActivityTool;
import com.velnevik.tourism.receiver.BroadcastUtil;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.DialogUtils.EdOnClickListener;
import com.velnevik.tourism.utils.DialogUtils.TvOnClickListener;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.MathUtil;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.RelativeDateFormat;
import com.velnevik.tourism.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.viewpagerindicator.IconPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 结伴详情页面
 */
public class CompanyDetailsActivity extends BaseActivity implements OnClickListener {
	private EditText et_content;
	private ImageButton btn_send, btn_favorite;
	/**
	 * Comment input bar at the bottom. Tapping layout_leave_msg shows it in place of
	 * layout_function, and onBackPressed swaps the two back.
	 */
	private RelativeLayout layout_chat_send;
	private LinearLayout layout_gender, layout_all_msg, layout_content;
	private TextView tv_comments_count;
	private ScrollView sv_details;
	private RelativeLayout layout_leave_msg, layout_share, layout_chat;
	// 结伴对象
	private ActivityBean bean;
	// 头像、性别、姓名、年龄、日期、描述
	private ImageView iv_head, iv_gender;
	private TextView tv_name, tv_age, tv_time, tv_describe;
	private TextView layout_trip, header_title_tv;
	private View header_back_layout;
	// 标签布局、加入成员布局
	private LinearLayout layout_label, layout_join_member;
	// 查看所有留言、加入人数
	private TextView tv_comments_check, tv_person_count;
	// 删除约伴
	private Button btn_delete_backpacking;
	/**
	 * Bottom row of actions. onBackPressed reads its visibility to decide whether Back closes the
	 * input bar or leaves the screen.
	 */
	private LinearLayout layout_function;
	// 当前登录用户的id和token
	private String mUserId, mUserToken;
	// 添加约伴活动的id
	private long activityId;
	/**
	 * Set to 1 when the current user has liked the post and -1 otherwise. It is written by data(),
	 * likeActivity and unlikeActivity, and the favorite button's click reads it.
	 */
	private int favoriteStatus = -1;
	/**
	 * Hidden in both branches of initData, for authors and for other users alike.
	 */
	private View header_edit_layout;

	private ImageView iv_chat;
	private TextView tv_chat;
	/**
	 * 显示轮播图片的控件
	 */
	private ViewPager vp_banner;
	/**
	 * Banner photo URLs. The same list object is handed to BannerAdapter, so getPhoto clears and
	 * refills it in place rather than replacing it.
	 */
	private ArrayList<String> mIndexBanners = new ArrayList<String>(0);
	private BannerAdapter mBannerAdapter;
	/**
	 * Null until data() first succeeds. The member and comment click cases check for null before
	 * they use it.
	 */
	private CompanyDetailsBean companyDetailsBean;
	// 0：发起人，1：已加入，-1：未加入
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_details);
		SharedPreferences sp = getSharedPreferences("loginMessage", Activity.MODE_PRIVATE);
		mUserId = sp.getString("UserId", "");
		mUserToken = sp.getString("UserToken", "");
		initView();
		initData();
		data();

	}

	private void initView() {
		layout_gender = (LinearLayout) findViewById(R.id.layout_gender);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		layout_all_msg = (LinearLayout) findViewById(R.id.layout_all_msg);
		layout_all_msg.setOnClickListener(this);
		tv_comments_count = (TextView) findViewById(R.id.tv_comments_count);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);

		vp_banner = (ViewPager) findViewById(R.id.vp_banner);
		sv_details = (ScrollView) findViewById(R.id.sv_details);
		btn_send = (ImageButton) findViewById(R.id.btn_send);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send.setOnClickListener(this);
		layout_chat_send = (RelativeLayout) findViewById(R.id.layout_chat_send);
		layout_function = (LinearLayout) findViewById(R.id.layout_function);
		layout_trip = (TextView) findViewById(R.id.layout_trip);
		header_back_layout = findViewById(R.id.header_back_layout);
		header_title_tv = (TextView) findViewById(R.id.header_title_tv);
		header_edit_layout = findViewById(R.id.header_edit_layout);
		header_back_layout.setOnClickListener(this);
		header_title_tv.setVisibility(View.VISIBLE);
		header_title_tv.setText("结伴详情");

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_comments_count = (TextView) findViewById(R.id.tv_comments_count);
		layout_label = (LinearLayout) findViewById(R.id.layout_label);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		btn_delete_backpacking = (Button) findViewById(R.id.btn_delete_backpacking);
		tv_comments_check = (TextView) findViewById(R.id.tv_comments_check);
		layout_share = (RelativeLayout) findViewById(R.id.layout_share);
		layout_leave_msg = (RelativeLayout) findViewById(R.id.layout_leave_msg);
		layout_chat = (RelativeLayout) findViewById(R.id.layout_chat);
		btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);
		layout_join_member = (LinearLayout) findViewById(R.id.layout_join_member);
		tv_person_count = (TextView) findViewById(R.id.tv_person_count);

		tv_comments_check.setOnClickListener(this);
		btn_delete_backpacking.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		layout_leave_msg.setOnClickListener(this);
		layout_chat.setOnClickListener(this);
		btn_favorite.setOnClickListener(this);
		// The list is still empty at this point, because getPhoto only runs later in initData, so
		// this task starts with a size of 0. onResume, which runs after onCreate, builds a new
		// task with the real photo count when there is more than one photo. The first tick comes 4
		// seconds after scheduling, then one every 4 seconds.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
		}
		// Dragging shuts the executor down so the timer does not fight the user's swipe. Lifting
		// the finger creates a new executor, because an executor that has been shut down cannot be
		// started again. Returning false leaves the event to the ViewPager, so swiping still
		// works.
		vp_banner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (scheduledExecutorService.isShutdown()) {
						scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4,
								TimeUnit.SECONDS);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (!scheduledExecutorService.isShutdown()) {
						scheduledExecutorService.shutdown();
					}
					break;
				}
				return false;
			}
		});

	}

	private void initData() {
		Intent intent = getIntent();
		// The extra must be present, since bean is dereferenced straight away and again by data()
		// and most click handlers.
		bean = (ActivityBean) intent.getSerializableExtra("data");
		iv_head.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuHeadThumbImgPath(bean.getAuthor().getAvatarUrl(), 250), iv_head,
				ImageLoaderUtils.getHeadOptions());
		tv_name.setText(bean.getAuthor().getNickname());
		String gender = bean.getAuthor().getGender();
		if (gender != null) {
			// "女" selects the female icon and background. Any other non-null value selects the
			// male ones. A null gender leaves the layout's defaults in place.
			iv_gender.setImageResource("女".equals(gender.trim()) ? R.drawable.female : R.drawable.male);
			layout_gender.setBackgroundResource("女".equals(gender.trim()) ? R.drawable.female_mine_age_bg : R.drawable.mine_age_bg);
		}
		tv_age.setText(String.valueOf(MathUtil.getAge(bean.getAuthor().getBirthday())));
		String from = bean.getActivity().getFrom();
		// Joins the start and the destination with ';'. The destination may itself hold several
		// ';'-separated stops, so "A" with "B;C" gives "A;B;C".
		String to = from + ";" + bean.getActivity().getTo().trim();
		try {
			SpannableString ss = new SpannableString(to);
			String[] toArray = to.split(";");
			int index = -1;
			// The loop stops one short of the end because the last name has no ';' after it. For
			// "A;B;C" it runs for A and B and turns the ';' at index 1 and the one at index 3 into
			// arrow images, so the line reads as A, arrow, B, arrow, C. If anything here throws,
			// the stack trace is printed and the trip text is left unset.
			for (int i = 0; i < toArray.length - 1; i++) {
				String address = toArray[i];
				// Each name is looked for from just after the previous ';', so the arrow goes on
				// this name's own ';' even when a name repeats. For "A;B;A;C" the spans land at
				// index 1, 3 and 5.
				index = to.indexOf(address, index + 1) + address.length();
				Drawable d = getResources().getDrawable(R.drawable.arrow);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			layout_trip.setText(ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(bean.getActivity().getStartDate()));
		// The end date is the start plus period - 1 days, so a one-day trip ends on its start
		// day. Calendar is lenient by default, so overflowing DAY_OF_YEAR rolls into the next
		// year: 30 December with a period of 6 gives 4 January.
		c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + bean.getActivity().getPeriod() - 1);
		tv_time.setText(MathUtil.formatDate(bean.getActivity().getStartDate()) + "——" + MathUtil.formatDate(c));
		tv_describe.setText(bean.getActivity().getDescription());
		// The count comes from the intent bean. data() draws the avatars again but does not change
		// this text.
		tv_person_count.setText(bean.getMembers().size() + "人加入");
		activityId = bean.getActivity().getActivityId();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			// At most 4 labels are shown. removeAllViews runs first so a later redraw does not
			// stack labels twice. A null label string throws at split, before removeAllViews, so
			// the row keeps what it had.
			String[] split = bean.getActivity().getLabels().split(";");
			layout_label.removeAllViews();
			for (int i = 0; i < split.length && i < 4; i++) {
				View view = View.inflate(mContext, R.layout.item_label_gv, null);
				TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
				tv_label.setText(split[i]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so these are 4 px gaps on each side, not dp.
				lp.setMargins(4, 0, 4, 0);
				view.setLayoutParams(lp);
				layout_label.addView(view);
			}
		} catch (Exception e) {
		}
		// 获取所有的图片
		getPhoto(bean.getPhotos());
		// Without an id or a token an info HUD is shown. Otherwise the user's basic profile is
		// requested, and the reply is only logged.
		if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mUserToken)) {
			SVProgressHUD.showInfoWithStatus(this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
		} else {
			MineDatumTool.getInstance().sendBaseDatumRequest(this, mUserToken, mUserId, new MineDatumTool.GetDatumRequestListener() {
				@Override
				public void getDatumCallBack(String isSuccess, String data) {
					Log.i("testLog", "BaseJson " + data);
				}
			});
		}
		// Sets the chat button from the intent bean so it is correct before the network answers.
		// data() repeats the same three-way choice using the server's data. Long.parseLong expects
		// mUserId to be numeric.
		if (!TextUtils.isEmpty(mUserId)) {
			Log.i("CompanyDetailsActivity", "beanUserId: " + bean.getAuthor().getUserId() + "\n mUserId" + mUserId);
			if (String.valueOf(bean.getAuthor().getUserId()).equals(mUserId)) {
				status = 0;
				layout_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_chat_selector));
				iv_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_icon));
				tv_chat.setTextColor(Color.parseColor("#F9F9F9"));
				tv_chat.setText("聊天");
				btn_delete_backpacking.setVisibility(View.VISIBLE);
				header_edit_layout.setVisibility(View.GONE);
			} else {
				header_edit_layout.setVisibility(View.GONE);
				btn_delete_backpacking.setVisibility(View.GONE);
				if (bean.isJoin(Long.parseLong(mUserId))) {
					status = 1;
					layout_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_share_msg_selector));
					iv_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.exit_icon));
					tv_chat.setTextColor(Color.parseColor("#989898"));
					tv_chat.setText("退出");
				} else {
					status = -1;
					layout_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_chat_selector));
					iv_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_icon_gray));
					tv_chat.setTextColor(Color.parseColor("#F9F9F9"));
					tv_chat.setText("加入");
				}
			}
			// Reports that the post was viewed. This call takes its token from UserHelper rather
			// than from mUserToken, and it is only made when a user id is stored.
			ActivityTool.getInstance().viewedActivity(this, UserHelper.getUserToken(mContext), bean.getActivity().getActivityId());
		}

	}

	/**
	 * 获取结伴详情并刷新页面
	 */
	private void data() {
		// Only the tag "taskSuccessful" is acted on, and other tags are just logged. data() also
		// runs again after a comment is posted and in onActivityResult, which is why every
		// container below is emptied before it is refilled.
		ActivityTool.getInstance().detailsGetActivitiesRequest(this, mUserToken, bean.getActivity().getActivityId(),
				new ActivityTool.ActivityRequestListener() {
					@Override
					public void getResponse(String tag, String json) {
						Log.e("---tag:" + tag, "---json:" + json);
						if ("taskSuccessful".equals(tag)) {
							// From here on, activityId holds the server's id, which the like,
							// unlike, join, quit and comment requests all use.
							companyDetailsBean = JSONObject.parseObject(json, CompanyDetailsBean.class);
							join();
							activityId = companyDetailsBean.getActivity().getActivityId();
							// 1. 喜欢状态判断
							// Without a stored login id the post is neither liked nor joined.
							if (!TextUtils.isEmpty(mUserId) && companyDetailsBean.isFavorite(Long.parseLong(mUserId))) {
								favoriteStatus = 1;
								btn_favorite.setImageResource(R.drawable.favorite_button_press);
							} else {
								favoriteStatus = -1;
								btn_favorite.setImageResource(R.drawable.favorite_button_normal);
							}
							// 2. 聊天按钮的状态
							Log.i("CompanyDetailsActivity", "beanUserId: " + companyDetailsBean.getAuthor().getUserId() + "\n mUserId"
									+ mUserId);
							// Same choice as in initData. When the ids match the user is the
							// author and gets chat plus delete. Otherwise the user gets quit if
							// already a member, or join if not.
							if (String.valueOf(companyDetailsBean.getAuthor().getUserId()).equals(mUserId)) {
								status = 0;
								layout_chat.setBackgroundResource(R.drawable.btn_chat_selector);
								iv_chat.setBackgroundResource(R.drawable.chat_icon);
								tv_chat.setTextColor(Color.parseColor("#F9F9F9"));
								tv_chat.setText("聊天");
								btn_delete_backpacking.setVisibility(View.VISIBLE);
							} else {
								btn_delete_backpacking.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(mUserId) && companyDetailsBean.isJoin(Long.parseLong(mUserId))) {
									status = 1;
									layout_chat.setBackgroundResource(R.drawable.btn_share_msg_selector);
									iv_chat.setBackgroundResource(R.drawable.exit_icon);
									tv_chat.setTextColor(Color.parseColor("#989898"));
									tv_chat.setText("退出");
								} else {
									status = -1;
									layout_chat.setBackgroundResource(R.drawable.btn_chat_selector);
									iv_chat.setBackgroundResource(R.drawable.chat_icon_gray);
									tv_chat.setTextColor(Color.parseColor("#F9F9F9"));
									tv_chat.setText("加入");
								}
							}
							// The dates and the photos below still come from the intent bean, not
							// from companyDetailsBean.
							Calendar c = Calendar.getInstance();
							c.setTime(new Date(bean.getActivity().getStartDate()));
							c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + bean.getActivity().getPeriod() - 1);
							tv_time.setText(MathUtil.formatDate(bean.getActivity().getStartDate()) + "——" + MathUtil.formatDate(c));
							// 5. 标签显示
							try {
								String[] split = companyDetailsBean.getActivity().getLabels().split(";");
								layout_label.removeAllViews();
								for (int i = 0; i < split.length && i < 4; i++) {
									View view = View.inflate(mContext, R.layout.item_label_gv, null);
									TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
									tv_label.setText(split[i]);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									lp.setMargins(4, 0, 4, 0);
									view.setLayoutParams(lp);
									layout_label.addView(view);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							getPhoto(bean.getPhotos());
							// 6. 动态创建加入成员
							if (companyDetailsBean != null) {
								layout_join_member.removeAllViews();
								List<MembersEntity> members = companyDetailsBean.getMembers();
								// The bound caps the avatars at six. With 6 or more members,
								// size/6 is at least 1, so 6 avatars are shown. Below 6, size%6
								// equals the size itself. For example 14 members gives 6 avatars
								// and 4 members gives 4.
								for (int i = 0; i < (members.size() / 6 >= 1 ? 6 : members.size() % 6); i++) {
									View view = View.inflate(mContext, R.layout.gv_icon_item, null);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									lp.setMargins(4, 0, 4, 0);
									view.setLayoutParams(lp);
									ImageView iv_gv_icon = (ImageView) view.findViewById(R.id.iv_gv_icon);
									ImageLoader.getInstance().displayImage(
											QiniuImageUtil.getQiniuThumbImgPath(mContext, members.get(i).getAvatarUrl()), iv_gv_icon,
											ImageLoaderUtils.getHeadOptions());
									layout_join_member.addView(view);
								}
							}
							// 7. 留言
							List<CommentsEntity> mList = companyDetailsBean.getComments();
							// The header shows the full count, but only the first 10 rows are
							// drawn. For example 15 comments gives "留言(15)" with 10 rows. With no
							// comments, a grey placeholder is centred instead.
							if (mList.size() != 0) {
								layout_content.removeAllViews();
								tv_comments_count.setText("留言(" + mList.size() + ")");
								// 只显示10条消息
								for (int i = 0; i < mList.size() && i < 10; i++) {
									View view = View.inflate(mContext, R.layout.layout_company_content, null);
									TextView tv_leavemsg_user = (TextView) view.findViewById(R.id.tv_leavemsg_user);
									TextView tv_leavemsg_content = (TextView) view.findViewById(R.id.tv_leavemsg_content);
									TextView tv_leavemsg_time = (TextView) view.findViewById(R.id.tv_leavemsg_time);
									ImageView iv_leavemsg_head = (ImageView) view.findViewById(R.id.iv_leavemsg_head);
									tv_leavemsg_user.setText(mList.get(i).getNickname());
									tv_leavemsg_content.setText(mList.get(i).getContent());
									Date d = new Date();
									// getCreateAt is taken as epoch milliseconds, and
									// RelativeDateFormat turns it into a relative time for
									// display.
									d.setTime(mList.get(i).getCreateAt());
									tv_leavemsg_time.setText(RelativeDateFormat.format(d));
									ImageLoader.getInstance().displayImage(
											QiniuImageUtil.getQiniuThumbImgPath(mContext, mList.get(i).getAvatarUrl()), iv_leavemsg_head,
											ImageLoaderUtils.getHeadOptions());
									layout_content.addView(view);
								}
							} else {
								tv_comments_count.setText("留言(0)");
								layout_content.removeAllViews();
								TextView tv = new TextView(CompanyDetailsActivity.this);
								tv.setTextSize(16);
								tv.setTextColor(Color.parseColor("#c5c6c7"));
								tv.setText("暂无留言");
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								params.gravity = Gravity.CENTER;
								layout_content.addView(tv, params);
							}
						}
					}
				});
	}

	/**
	 * 添加收藏
	 */
	private void likeActivity() {
		// Uses activityId, known from the intent bean, so a tap before the details have loaded
		// (favoriteStatus starts at -1) or after they failed works as well.
		ActivityTool.getInstance().likeActivity(this, mUserToken, activityId,
				Long.parseLong(mUserId), new ActivityTool.ActivityRequestListener() {
					@Override
					public void getResponse(String tag, String json) {
						Log.i("CompanyDetails", "likeActivity: " + json);
						if ("taskSuccessful".equals(tag)) {
							// The state change is posted to the UI thread because it updates a
							// view. A failed request leaves favoriteStatus at -1, so the next tap
							// tries to like again.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									favoriteStatus = 1;
									btn_favorite.setImageResource(R.drawable.favorite_button_press);
								}
							});
						}
					}
				});
	}

	/**
	 * 删除喜欢
	 */
	private void unlikeActivity() {
		// Mirror of likeActivity. On success favoriteStatus goes back to -1 and the normal icon
		// returns. On failure the state stays at 1.
		ActivityTool.getInstance().unlikeActivity(this, mUserToken, activityId,
				Long.parseLong(mUserId), new ActivityTool.ActivityRequestListener() {
					@Override
					public void getResponse(String tag, String json) {
						if ("taskSuccessful".equals(tag)) {
							Log.i("CompanyDetails", "unlikeActivity: " + json);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									favoriteStatus = -1;
									btn_favorite.setImageResource(R.drawable.favorite_button_normal);
								}
							});
						}
					}
				});
	}

	/**
	 * leaveMsg:提交评论
	 */
	private void leaveMsg(String content) {
		ActivityComment comment = new ActivityComment();
		// Uses the id from the refreshed details once loaded, otherwise the id from the intent
		// bean, for the body and the address alike.
		comment.setActivityId(activityId);
		comment.setCreateBy(Long.parseLong(mUserId));
		comment.setContent(content);
		// createAt is sent as today's date formatted as text in the "yyyy年MM月dd日" pattern, not as
		// a timestamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		comment.setCreateAt(sdf.format(new Date()));
		String body = new Gson().toJson(comment);
		// The comment is posted to "activity/{activityId}/comment" as a Gson-serialized body. On
		// success data() reloads everything, so the new comment shows up. Failures are silent.
		PubActivityTool.getInstance().sendPostActivitiesRequest(this, mUserToken, body,
				"activity/" + activityId + "/comment", new PubActivityTool.PubActivityListener() {
					@Override
					public void getResponse(String tag, String json) {
						if ("taskSuccessful".equals(tag)) {
							data();
						}
					}
				});
	}

	private void join() {
	}

	/**
	 * messages:留言
	 */
	private void messages() {
		DialogUtils.showEdDialog(this, "请输入您的留言", "", "取消", "确定", new EdOnClickListener() {
			@Override
			public void edStateListener(String edStr) {

			}

			@Override
			public void btnOnClick(String tag, String edStr, Dialog dialog) {
				switch (tag) {
				case "leftBtn":
					dialog.dismiss();
					break;
				case "rightBtn":
					leaveMsg(edStr);
					dialog.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * delete:删除;
	 */
	private void delete() {
		// The right button sends the delete request using the intent bean's activity id. The
		// dialog stays open if the request fails.
		DialogUtils.showTvDialog(this, "提示", "删除约伴信息并解散聊天群么？", "取消", "删除", new TvOnClickListener() {
			@Override
			public void btnOnClick(String tag, final Dialog dialog) {
				switch (tag) {
				case "leftBtn":
					dialog.dismiss();
					break;
				case "rightBtn":
					ActivityTool.getInstance().deleteActivity(CompanyDetailsActivity.this, mUserToken,
							bean.getActivity().getActivityId(), Long.parseLong(mUserId), new ActivityRequestListener() {
								@Override
								public void getResponse(String tag, String json) {
									if ("taskSuccessful".equals(tag)) {
										Log.i("CompanyDetails", "deleteActivity: " + json);
										try {
											// Errors from deleting the chat group are only
											// printed. The screen still closes, because finish
											// runs after this try block.
											EMUtil.getInstance().deleteGroup(bean.getActivity().getEasemobGroupId());
										} catch (EaseMobException e) {
											e.printStackTrace();
										}
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dialog.dismiss();
												finish();
											}
										});
									}
								}
							});
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share API so that share callbacks arrive, then reloads the
		// details for any result. This includes request 45 from the all-comments screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		data();
	}

	/**
	 * Only one executor is meant to run at a time. Every restart creates a new one, because a
	 * shut-down executor cannot be reused.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onStop() {
		// Stops the banner from turning pages while the screen is hidden. onResume creates a new
		// executor when there is more than one photo.
		super.onStop();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Written on the executor thread in BannerPagerTask and read on the UI thread in the Runnable
	 * it posts.
	 */
	private int currentItemImage = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Shutting down the old executor before creating a new one keeps two timers from advancing
		// the pager together. For 0 or 1 photos no timer is started here.
		if (mIndexBanners != null && mIndexBanners.size() > 1) {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. The catch absorbs that and prints it.
			unregisterReceiver(restartReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getPhoto:获取照片;
	 */
	private void getPhoto(List<ActivityPhotoBean> photos) {
		// Clears the list shared with the adapter, refills it with converted photo URLs and builds
		// a new adapter each call. A null photos list throws in the for-each. With 0 or 1 photos a
		// running timer is shut down, since there is nothing to rotate.
		mIndexBanners.clear();
		for (ActivityPhotoBean photo : photos) {
			mIndexBanners.add(QiniuImageUtil.getZutuanPath(photo.getPhotoUrl()));
		}
		mBannerAdapter = new BannerAdapter(this, mIndexBanners);
		vp_banner.setAdapter(mBannerAdapter);
		if (mIndexBanners.size() <= 1 && scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:// 发送评论
			// Empty text only shows a toast. Otherwise the text is sent, the field is cleared and
			// the scroll to the bottom is posted, so it runs after the current click has been
			// handled.
			String content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showTextToast(this, "不能发送空内容");
			} else {
				leaveMsg(content);
				et_content.setText("");
				mHandler.post(new Runnable() {
					public void run() {
						sv_details.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
			break;
		case R.id.btn_favorite: // 喜欢按钮
			// 根据当前收藏状态添加或取消收藏
			switch (favoriteStatus) {
			case -1:
				likeActivity();
				break;
			case 1:
				unlikeActivity();
				break;
			// Any value other than 1 or -1 is ignored.
			default:
				break;
			}
			break;
		case R.id.iv_head:// 头像点击
			ActivityBean.AuthorEntity author = bean.getAuthor();
			if (author != null) {
				// Sends the restart broadcast, then opens the author's profile with the numeric id
				// passed as a string.
				BroadcastUtil.sendRestartActivity(this);
				int userId = author.getUserId();
				FriendsProfileActivty.startActivity(this, userId + "");
			}
			break;
		case R.id.layout_all_msg:// 展示所有成员
			// The members come with the details, so a tap before they have loaded does nothing.
			if (companyDetailsBean == null) {
				break;
			}
			Intent intent = new Intent(mContext, ActivityMemberActivity.class);
			// The whole details bean goes under the "members" key, and the member screen reads the
			// list from it.
			intent.putExtra("members", companyDetailsBean);
			startActivity(intent);
			break;
		case R.id.tv_comments_check:// 查看所有留言
			// The comments come with the details, so a tap before they have loaded does nothing.
			if (companyDetailsBean == null) {
				break;
			}
			Intent intent2 = new Intent(this, AllMessagesActivity.class);
			intent2.putExtra("bean", companyDetailsBean);
			// isAuthor tells the comments screen whether the viewer wrote the post. Request code
			// 45 comes back through onActivityResult, which reloads the details.
			intent2.putExtra("isAuthor", String.valueOf(bean.getAuthor().getUserId()).equals(mUserId));
			startActivityForResult(intent2, 45);
			break;
		case R.id.btn_delete_backpacking:// 删除约伴
			delete();
			break;
		case R.id.layout_share:// 分享
			try {
				// The share board offers these four platforms. The chosen one is passed to
				// shareBoardlistener.
				SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
						SHARE_MEDIA.QQ };
				new ShareAction(this).setDisplayList(displaylist).setShareboardclickCallback(shareBoardlistener).open();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_leave_msg:// 发表评论
			layout_function.setVisibility(View.GONE);
			layout_chat_send.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_chat:// 聊天跟加入和退出
			// -1 sends a join request, 0 (the author) opens the group chat, and 1 asks before
			// quitting.
			switch (status) {
			case -1:
				// The join request sends an empty JSON object as its body. On success the button
				// turns into quit and status becomes 1, even if joining the chat group below
				// fails.
				String body = "{}";
				ActivityTool.getInstance().joinActivity(this, mUserToken, activityId, Long.parseLong(mUserId), body,
						new ActivityRequestListener() {
							@Override
							public void getResponse(String tag, String json) {
								if ("taskSuccessful".equals(tag)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											status = 1;
											// 将按钮修改成退出
											layout_chat.setBackgroundResource(R.drawable.btn_share_msg_selector);
											iv_chat.setBackgroundResource(R.drawable.exit_icon);
											tv_chat.setTextColor(Color.parseColor("#989898"));
											tv_chat.setText("退出");
											// 加入聊天群并发消息
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														// joinGroup is a blocking call, so it runs on its
														// own thread. The greeting message and the dialog
														// are then posted back to the UI thread.
														EMGroupManager.getInstance().joinGroup(bean.getActivity().getEasemobGroupId());
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																EMUtil.getInstance().sendMsg(bean.getActivity().getEasemobGroupId(),
																		"大家好，初次入群，多多指教");
																DialogUtils.showTvDialog(CompanyDetailsActivity.this, "提示",
																		"亲，已经成功加入啦！\n去聊天群打个招呼吧！", "取消", "去聊天", new TvOnClickListener() {
																			@Override
																			public void btnOnClick(String tag, Dialog dialog) {
																				switch (tag) {
																				case "leftBtn":
																					dialog.dismiss();
																					break;
																				case "rightBtn":
																					dialog.dismiss();
																					Intent intent = new Intent(mContext, ChatActivity.class);
																					intent.putExtra("chatType", 2);
																					intent.putExtra("userId", bean.getActivity()
																							.getEasemobGroupId());
																					startActivity(intent);
																					break;
																				}
																			}
																		});

															}
														});
													} catch (EaseMobException e) {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																ToastUtil.showTextToast(mContext, "该结伴没有创建聊天群");
															}
														});
													}
												}
											}).start();
										}
									});
								}
							}
						});
				break;
			case 0:
				// chatType 2 opens a group chat, and the group id is passed under the "userId"
				// key.
				Intent intent1 = new Intent(mContext, ChatActivity.class);
				intent1.putExtra("chatType", 2);
				intent1.putExtra("userId", bean.getActivity().getEasemobGroupId());
				startActivity(intent1);
				break;
			case 1:
				DialogUtils.showTvDialog(this, "提示", "亲，要退出本活动和聊天群么？", "取消", "退出", new TvOnClickListener() {
					@Override
					public void btnOnClick(String tag, final Dialog dialog) {
						switch (tag) {
						case "leftBtn":
							dialog.dismiss();
							break;
						case "rightBtn":
							// The dialog is dismissed whatever the result. Only on success does
							// the button go back to join and the user leave the chat group, where
							// errors from leaving are only printed.
							ActivityTool.getInstance().quitActivity(CompanyDetailsActivity.this, mUserToken, activityId,
									Long.parseLong(mUserId), new ActivityRequestListener() {
										public void getResponse(String tag, String json) {
											dialog.dismiss();
											if ("taskSuccessful".equals(tag)) {
												status = -1;
												layout_chat.setBackgroundResource(R.drawable.btn_chat_selector);
												iv_chat.setBackgroundResource(R.drawable.chat_icon_gray);
												tv_chat.setTextColor(Color.parseColor("#F9F9F9"));
												tv_chat.setText("加入");
												try {
													EMGroupManager.getInstance().exitFromGroup(bean.getActivity().getEasemobGroupId());
												} catch (EaseMobException e) {
													e.printStackTrace();
												}
											}
										}
									});
							break;
						}
					}
				});
				break;
			}
			break;
		case R.id.header_back_layout:
			finish();
			break;
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so posts through it
	 * run on the UI thread.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onBackPressed() {
		// While the input bar is open, the first Back closes it and brings the action row back.
		// Only the next Back leaves the screen.
		if (layout_function.getVisibility() != View.VISIBLE) {
			layout_function.setVisibility(View.VISIBLE);
			layout_chat_send.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * shareBoardlistener:设置添加的分享面板;
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			try {
				UMImage image = new UMImage(CompanyDetailsActivity.this, bean.getAuthor().getAvatarUrl());// 网络图片
				new ShareAction(CompanyDetailsActivity.this).setPlatform(share_media).setCallback(umShareListener)
						.withTitle("世界不大，结伴出发！旅行达人" + bean.getAuthor().getNickname() + "想和你一起去" + bean.getActivity().getTo() + "，速度加入！！")
						.withText(bean.getActivity().getDescription())
						.withTargetUrl("http://www.travel-partner.example/activity.html?id=" + bean.getActivity().getActivityId()
								+ "&token=SHARE_TOKEN_PLACEHOLDER").withMedia(image).share();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * umShareListener:分享的接口;
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showTextToast(mContext, "分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showTextToast(mContext, "分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showTextToast(mContext, "分享取消了");
		}
	};

	/**
	 * BannerAdapter:轮播图片的适配器;
	 */
	class BannerAdapter extends PagerAdapter implements IconPagerAdapter {
		private DisplayImageOptions mOptions = null;
		private ArrayList<String> mIndexBanners;
		private LayoutInflater mInflate;

		public BannerAdapter(Context c, @SuppressWarnings("hiding") ArrayList<String> list) {
			mIndexBanners = list;
			mInflate = LayoutInflater.from(c);
			mOptions = ImageLoaderUtils.getDisplayImageLoader();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view, which is the same object instantiateItem returned.
			container.removeView((View) object);

		}

		@Override
		public int getCount() {
			return mIndexBanners.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page loads its URL into the image. Tapping it opens the photo browser with
			// every URL and the tapped index.
			View imageLayout = mInflate.inflate(R.layout.item_index_banner, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);
			if (!mIndexBanners.isEmpty()) {
				ImageLoader.getInstance().displayImage(mIndexBanners.get(position), imageView, mOptions);
				imageLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
						intent.putStringArrayListExtra("photos", mIndexBanners);
						intent.putExtra("index", position);
						startActivity(intent);
					}
				});
			} else {
				ImageLoader.getInstance().displayImage("", imageView, mOptions);
			}
			// Adds the page at child index 0. The ViewPager positions pages itself, so the child
			// order does not decide where a page appears.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are paired with their views by identity, because instantiateItem returns the
			// page view itself as the key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

	}

	/**
	 * restartReceiver:重新打开本页面;
	 */
	private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent intent1 = new Intent(context, CompanyDetailsActivity.class);
			startActivity(intent1);
		}
	};

	private class BannerPagerTask implements Runnable {
		/**
		 * Fixed when the task is built. The task never reads mIndexBanners, so a new task is
		 * needed whenever the photo count changes.
		 */
		int size;

		public BannerPagerTask(int size) {
			this.size = size;
		}

		@Override
		public void run() {
			// Runs on the executor thread. It reads the current page and posts the next index back
			// to the UI thread. After the last of size photos it wraps to the first.
			currentItemImage = size > 0 ? (vp_banner.getCurrentItem() + 1) % size : 0;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vp_banner.setCurrentItem(currentItemImage);
				}
			});

		}
	};

}
