/*
 * Shows a user's profile, either someone else's or the signed-in user's own. The user id arrives
 * as an Intent extra, and the views are built into a pull-to-zoom scroll view. The profile
 * overview is fetched from the server each time the screen resumes. The JSON reply is parsed with
 * Gson into baseDatumBean. updateView pushes that bean into the header, tag, counter and image
 * views, and the click handler reads it to choose between following and unfollowing. Follow and
 * unfollow requests show the inherited progress dialog and, on success, fetch the overview again,
 * so the button shows the server's state. Several rows open other screens for the shown user.
 */
package com.velnevik.tourism.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.activity.mineprofile.AlbumActivity;
import com.velnevik.tourism.activity.mineprofile.AuthenticationActivity;
import com.velnevik.tourism.activity.mineprofile.FragmentFootPrints;
import com.velnevik.tourism.activity.mineprofile.MineDatumActivity;
import com.velnevik.tourism.activity.mineprofile.MyBackpackingActivity;
import com.velnevik.tourism.activity.start.SettingActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.BaseDatumBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.utils.ImageLoaderHelper;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 好友(用户）详情页面
 */
public class FriendsProfileActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks before it reads an image selection result.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Same value as Activity.RESULT_OK (-1), compared with resultCode in onActivityResult.
     */
    public static final int RESULT_OK = -1;
    /**
     * Intent extra key: startActivity stores the profile owner's id under it, and onCreate reads
     * the id back.
     */
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private TextView mNickName;
    private ImageView mIcon;
    private DisplayImageOptions options;
    private TextView headText;

    private TextView mMineDes;
    private TextView mFans;
    private TextView mFavorites;
    private TextView mSolicitudes;
    private ArrayList<String> mSelectPath;
    private TextView mTag1;
    private TextView mTag2;
    private TextView mTag3;
    private TextView mTag4;

    private RelativeLayout mDatum;
    private RelativeLayout mFootPrintes;
    private RelativeLayout photos;
    private TextView mValidStatusTv;
    private RelativeLayout mAuthenticationRl;

    private RelativeLayout mPhotos;

    private ImageView mPortraitBg;
    private PullToZoomScrollViewEx scrollView;
    private String mUserToken;
    /**
     * Last parsed profile overview. It is null until the first successful reply, and the follow
     * and chat clicks refuse to act while it is null. Each successful reload replaces it with a
     * new instance.
     */
    BaseDatumBean baseDatumBean;
    private TextView ageTv;
    private View genderAgeIcoView;
    private ImageView genderIcoImg;
    /**
     * ButterKnife.bind in onCreate fills these fields. They are package-private so the companion
     * ViewBinder class can assign them directly.
     */
    @Bind(R.id.header_back_layout)
    View backView;


    @Bind(R.id.user_follow_view)
    View followView;
    @Bind(R.id.user_follow_tv)
    TextView followTv;

    @Bind(R.id.header_title_tv)
    TextView title;
    @Bind(R.id.user_chat_view)
    View chatView;
    @Bind(R.id.user_chat_tv)
    TextView chatTv;
    @Bind(R.id.friend_bottom_btn_view)
    View bottomView;
    /**
     * Signed-in user's id, read in onCreate. It is compared with mTargetUserId to tell whether the
     * profile is the viewer's own, and it is the first id in the overview and follow URLs.
     */
    private String currUserId;
    /**
     * Id of the user whose profile is shown, taken from the launch Intent.
     */
    private String mTargetUserId;

    /**
     * 跳转过来的方法
     *
     * @param activity
     * @param userId
     */
    public static void startActivity(Context activity, String userId) {
        // A null or empty id stops here with only a toast, so the profile screen is never opened
        // without a target.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showTextToast(activity, "未获取到用户信息");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, FriendsProfileActivty.class);
        intent.putExtra(KEY_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_profile);
        ButterKnife.bind(this);
        // A missing extra leaves this null, and getBaseDatum then shows a connection error instead
        // of requesting.
        mTargetUserId = getIntent().getStringExtra(KEY_USER_ID);
        mUserToken = UserHelper.getUserToken(FriendsProfileActivty.this);
        currUserId = UserHelper.getUserId(this);
        options = ImageLoaderHelper.getDisplayImageLoader();
        // Viewing one's own profile hides the whole follow/chat button bar.
        if (currUserId.equals(mTargetUserId)) {
            bottomView.setVisibility(View.GONE);
        }
        // Until the overview arrives, the follow button uses its followed style; updateView resets
        // it from isFollowed once data loads.
        setFolloViewState(true);
        // Order matters: loadViewForCode creates the views that initListener attaches listeners
        // to. Both run after ButterKnife.bind, so the bound fields are already set.
        loadViewForCode();
        initListener();
    }

    private boolean isCurrUser() {
        // Compares the ids as strings, so currUserId must be non-null.
        return currUserId.equals(mTargetUserId);
    }

    /**
     * 设置关注和取关注的New#followView
     */
    private void setFolloViewState(boolean isFollowed) {
        // true draws the grey unfollow label on a white background; false draws the white
        // add-follow label on red. This only changes how the button looks and sends no request.
        if (isFollowed) {
            followTv.setText("取消关注");
            followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unfollow_icon_gray, 0, 0, 0);
            followTv.setTextColor(getResources().getColor(R.color.btn_white_bg_reverse_txt_color));
            followView.setBackgroundResource(R.color.btn_white_bg_color);
        } else {
            followTv.setText("加关注");
            followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_icon_white, 0, 0, 0);
            followTv.setTextColor(getResources().getColor(R.color.white));
            followView.setBackgroundResource(R.color.btn_red_bg_color);
        }
    }

    private void loadViewForCode() {
        // Builds the three parts of the zoomable scroll view from separate layouts: the head
        // (avatar, counters, tags), the zoom area (stretchable background) and the scrolling
        // content (navigation rows).
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.mine_scroll_view);
        View headView = getLayoutInflater().inflate(R.layout.mine_head, null, false);
        View zoomView = getLayoutInflater().inflate(R.layout.mine_zoom_view, null);
        View contentView = getLayoutInflater().inflate(R.layout.mine_content_view, null, false);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        scrollView.setZoomEnabled(true); // 设置可以放大

        // initView must run before headText is used below, because it assigns headText and fills
        // the tag array.
        initView(headView);
        mDatum = (RelativeLayout) contentView.findViewById(R.id.fragment_mine_datum);
        mFootPrintes = (RelativeLayout) contentView.findViewById(R.id.fragment_mine_footprints_rl);
        mPhotos = (RelativeLayout) contentView.findViewById(R.id.fragment_mine_rl_photos);
        mValidStatusTv = (TextView) contentView.findViewById(R.id.fragment_mine_validstatus);
        mAuthenticationRl = (RelativeLayout) contentView.findViewById(R.id.fragment_mine_authentication);

        // 获取屏幕尺寸
        // 设置头部放大区域高度,240dp
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels; // 屏幕高度（像素）
        int mScreenWidth = metrics.widthPixels; // 屏幕宽度（像素）
        // The zoomable header is fixed at 240dp, converted to pixels by dp2Px, and spans the full
        // screen width.
        int height = TourismUtils.dp2Px(mContext, 240);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, height);
        scrollView.setHeaderLayoutParams(headerLayoutParams);

        contentView.findViewById(R.id.layout_friend_joins).setOnClickListener(this);
        TextView albumTv = (TextView) contentView.findViewById(R.id.user_album_tv);
        TextView footPrintTv = (TextView) contentView.findViewById(R.id.user_footprint_tv);
        TextView userFriendsTv = (TextView) contentView.findViewById(R.id.user_friends_tv);
        TextView userProfileTv = (TextView) contentView.findViewById(R.id.user_profile_tv);
        // On anyone else's profile the row captions switch to third-person wording; on one's own
        // profile the captions from the layout stay.
        if (!isCurrUser()) {
            albumTv.setText("Ta的相册");
            footPrintTv.setText("Ta的足迹");
            userFriendsTv.setText("Ta的约伴");
            userProfileTv.setText("Ta的资料");

        }
        // Placeholder title until updateView replaces it with the nickname.
        headText.setText("用户名");
        genderAgeIcoView = headView.findViewById(R.id.gender_age_view);
        genderIcoImg = (ImageView) headView.findViewById(R.id.gender_ico);

        ageTv = (TextView) headView.findViewById(R.id.age_tv);
    }

    private void initView(View headView) {
        // The follow and fans counters in the header open the target user's following and fan
        // lists through onClick.
        headView.findViewById(R.id.fragment_mine_follow_autorl).setOnClickListener(this);

        headView.findViewById(R.id.fragment_mine_fans_rl).setOnClickListener(this);
        mPortraitBg = (ImageView) headView.findViewById(R.id.fragment_mine_portrait_bg);

        // Looked up on the activity rather than headView, because the title bar is in the activity
        // layout; it uses the same id that ButterKnife binds into title.
        headText = (TextView) findViewById(R.id.header_title_tv);
        mNickName = (TextView) headView.findViewById(R.id.fragment_mine_username);
        mMineDes = (TextView) headView.findViewById(R.id.fragment_mine_des);
        mFans = (TextView) headView.findViewById(R.id.fans_numb);
        mFavorites = (TextView) headView.findViewById(R.id.collection_numb);
        mSolicitudes = (TextView) headView.findViewById(R.id.fragemnt_mine_solicitude_numb);

        mTag1 = (TextView) headView.findViewById(R.id.fragment_mine_tag1);
        mTag2 = (TextView) headView.findViewById(R.id.fragment_mine_tag2);
        mTag3 = (TextView) headView.findViewById(R.id.fragment_mine_tag3);
        mTag4 = (TextView) headView.findViewById(R.id.fragment_mine_tag4);
        // labelTvs holds the four tag views in display order, so updateView can fill them by
        // index.
        labelTvs[0] = mTag1;
        labelTvs[1] = mTag2;
        labelTvs[2] = mTag3;
        labelTvs[3] = mTag4;

        mIcon = (ImageView) headView.findViewById(R.id.fragment_mine_icon);
        // followView and chatView are ButterKnife fields, so this needs bind to have run in
        // onCreate.
        followView.setOnClickListener(this);
        chatView.setOnClickListener(this);
    }


    /**
     * Fixed at four slots, so updateView shows at most four tags.
     */
    TextView[] labelTvs = new TextView[4];

    private void initListener() {
        backView.setOnClickListener(this);
        mFootPrintes.setOnClickListener(this);
        mDatum.setOnClickListener(this);
        mPhotos.setOnClickListener(this);
        mAuthenticationRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves every clickable view, and the view id picks the action.
        switch (v.getId()) {

            case R.id.header_back_layout:
                onBackPressed();
                break;
            case R.id.user_follow_view:
                // Without a loaded overview the follow state is unknown, so the click only shows a
                // toast.
                if (baseDatumBean == null) {
                    ToastUtil.showTextToast(mContext, "未获取到用户信息");
                    return;
                }
                // The follow state from the server picks the request: if already followed, the
                // DELETE unfollow is sent; otherwise the GET that adds a follow.
                if (baseDatumBean.isFollowed()) {
                    requestUnFollow();
                } else {
                    requestAddFollow();
                }
                break;
            case R.id.user_chat_view:
                if (baseDatumBean == null) {
                    ToastUtil.showTextToast(mContext, "未获取到用户信息");
                    return;
                }
                // Chat opens only when the overview carries a chat user id; if the id is empty,
                // the click does nothing.
                if (!TextUtils.isEmpty(baseDatumBean.getEasemobUserId())) {
                    Intent intent1 = new Intent(mContext, ChatActivity.class);
                    intent1.putExtra("userId", baseDatumBean.getEasemobUserId());
                    startActivity(intent1);
                }
                break;
            case R.id.layout_friend_joins:
                // The joins, photos, footprints, profile, follow-list and fan-list rows all open
                // for mTargetUserId, not for the viewer.
                MyBackpackingActivity.startActivity(FriendsProfileActivty.this, mTargetUserId);
                break;

            case R.id.fragment_mine_rl_photos:
                intent = new Intent(mContext, AlbumActivity.class);
                intent.putExtra("UserId", mTargetUserId);
                // The album screen receives both the target id and the signed-in user's token as
                // extras.
                intent.putExtra("X-Auth-Token", mUserToken);
                startActivity(intent);
                break;
            case R.id.fragment_mine_footprints_rl:
                FragmentFootPrints.startActivity(this, mTargetUserId);
                break;
            case R.id.fragment_mine_datum:
                // Passes the loaded overview along; it is still null if no overview request has
                // succeeded yet.
                MineDatumActivity.startActivity(this, mTargetUserId, baseDatumBean);
                break;
            case R.id.fragment_mine_authentication:
                //只能查看自己的认证状态
                if (isCurrUser()) {
                    intent = new Intent(mContext, AuthenticationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_mine_follow_autorl:
                FollowListNewActivity.startActivity(this, mTargetUserId);
                break;
            case R.id.fragment_mine_fans_rl:
                FanlistActivity.startActivity(this, mTargetUserId);
                break;
            case R.id.title_right_img_btn:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REQUEST_IMAGE result that came back with RESULT_OK is handled; any other code is
        // ignored.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Reads the selected paths from the "select_result" extra of the returned Intent
                // into mSelectPath.
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the counters and the follow state current after the user
        // returns from the follow, fan or other screens.
        getBaseDatum();
    }


    /**
     * 发送获取获得 用户基本属性结果 的请求
     */
    private void getBaseDatum() {
        // A missing target id or token skips the request and shows a connection-error HUD instead.
        if (mTargetUserId == null || "".equals(mTargetUserId) || mUserToken == null || ("".equals(mUserToken))) {
            SVProgressHUD.showInfoWithStatus(mContext, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        } else {
            // Path is user/{viewer}/overview/{target}; for example, viewer 7 opening user 12
            // requests user/7/overview/12.
            BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.GET, "",
                    "user/" + currUserId + "/overview/" + mTargetUserId);
            baseRequest.setToken(mUserToken);
            baseRequest.execute("");
            baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                @Override
                public void taskSuccessful(String json) {
                    Log.i("testLog", "taskSuccessful json :" + json);
                    Log.i("testLog", "BaseJson " + json);
                    // Gson maps the reply into a new bean, which replaces the previous one before
                    // the views are refreshed.
                    baseDatumBean = new Gson().fromJson(json, BaseDatumBean.class);
                    updateView();
                }

                @Override
                public void taskFailed() {
                    // A failed load only logs; the views and baseDatumBean keep their previous
                    // contents.
                    Log.i("testLog", "taskFailed ");
                }
            });
        }
    }

    private void updateView() {
        // Does nothing while no overview has been parsed, for example when Gson returns null for
        // an empty reply.
        if (baseDatumBean != null) {
            setFolloViewState(baseDatumBean.isFollowed());
            //个人简历
            mMineDes.setText(baseDatumBean.getTravelSignature());
            //个性标签
            String traveLlabel = baseDatumBean.getPersonalSignature();
            String labels[] = null;
            // Any non-empty value is split on ';': "a;b" shows two tags, "a" shows one, and
            // "a;b;" gives two because String.split drops trailing empty strings.
            if (!TextUtils.isEmpty(traveLlabel)) {
                labels = traveLlabel.split(";");
            }

            for (int i = 0; i < labelTvs.length; i++) {
                TextView textView = labelTvs[i];
                // count is the number of split tags. For example, "hiking;food;art;sea;ski" gives
                // 5, so all four views show the first four tags and the fifth is dropped; a null
                // array hides every tag view.
                int count = labels == null || labels.length <= 0 ? 0 : labels.length;
                if (count > i) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(labels[i]);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }

            //实名认证状态
            mValidStatusTv.setText(baseDatumBean.getVerifyStatu());

            // A null nickname clears both the header name and the title, so the placeholder from
            // loadViewForCode does not stay.
            if (baseDatumBean.getNickname() != null) {
                mNickName.setText(baseDatumBean.getNickname());
                title.setText(baseDatumBean.getNickname());
            } else {
                mNickName.setText("");
                title.setText("");
            }
            //关注人数
            mSolicitudes.setText(baseDatumBean.getFollows() + "");
            //粉丝个数
            mFans.setText(baseDatumBean.getFollowers() + "");
            //显示收藏个数
            mFavorites.setText(baseDatumBean.getFavorites() + "");

            // Each image loads only for a non-empty URL; otherwise the view keeps whatever it
            // already shows. Both URLs pass through the thumbnail path helper before loading.
            if ((baseDatumBean.getAvatarUrl() != null) && (!baseDatumBean.getAvatarUrl().equals(""))) {
                ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(this, baseDatumBean.getAvatarUrl()), mIcon);
            }

            if ((baseDatumBean.getBackground() != null) && (!baseDatumBean.getBackground().equals(""))) {
                Log.i("testLog", "URL :http://media.example:9000/" + baseDatumBean.getBackground());
                String backgroundUrl = baseDatumBean.getBackground();
                ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(this, backgroundUrl), mPortraitBg);
            }
            // Appending "" turns the age value into text for the TextView.
            ageTv.setText(baseDatumBean.getAge() + "");
            String gender = baseDatumBean.getGender();
            // With no gender, only the icon is hidden, and INVISIBLE keeps its space. "男" selects
            // the male drawables, and any other non-empty value selects the female ones.
            if (TextUtils.isEmpty(gender)) {
                genderIcoImg.setVisibility(View.INVISIBLE);
            } else {
                genderIcoImg.setVisibility(View.VISIBLE);
                if (gender.equals("男")) {
                    genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_male_bg);
                    genderIcoImg.setImageResource(R.drawable.male);
                } else {
                    genderIcoImg.setImageResource(R.drawable.female);
                    genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_female_bg);
                }
            }
        }

    }

    /**
     * Requests the target's fan list. Only an empty list "[]" changes the views, setting both the
     * fan and follow counters to 0; a non-empty list leaves them as they are.
     */
    private void getFans() {
        if (mTargetUserId == null || "".equals(mTargetUserId) || mUserToken == null || ("".equals(mUserToken))) {
            SVProgressHUD.showInfoWithStatus(mContext, "连接错误", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        } else {
            try {
                MineDatumTool.getInstance().sendGetMineFansRequest(FriendsProfileActivty.this, mUserToken, mTargetUserId, new MineDatumTool.GetDatumRequestListener() {
                    @Override
                    public void getDatumCallBack(String isSuccess, String fansList) {
                        // Success is signalled by the literal string "taskSuccessful", compared by
                        // value, so isSuccess must not be null.
                        if (isSuccess.equals("taskSuccessful")) {
                            if ("[]".equals(fansList)) {
                                mFans.setText("0");
                                mSolicitudes.setText("0");
                            }
                        } else {
                            Log.i("testLog", "getFans 请求失败");
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关注
     */
    private void requestAddFollow() {
        // Following is a GET to user/follow/{viewer}/{target}; unfollowing uses the same path with
        // DELETE.
        BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.GET, "",
                "user/follow/" + currUserId + "/" + mTargetUserId);
        // The token is read again from UserHelper here instead of using mUserToken.
        String userToken = UserHelper.getUserToken(this);
        baseRequest.setToken(userToken);
        // The handler is registered and the dialog shown before execute starts the request, so
        // either callback can dismiss the dialog.
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog", "taskSuccessful json :" + json);
                // Success dismisses the dialog and reloads the overview; the follow button changes
                // only through that reload.
                progressDialog.dismiss();
                //更换关注按钮的样式
                getBaseDatum();
            }

            @Override
            public void taskFailed() {
                Log.i("testLog", "taskFailed ");
                ToastUtil.showTextToast(mContext, "操作失败");
                progressDialog.dismiss();
            }
        });
        progressDialog.setMessage("添加关注中...");
        // Not cancelable, so the user cannot tap again while the request runs; each callback
        // dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        baseRequest.execute("");
    }

    /**
     * 取消关注
     */
    private void requestUnFollow() {
        // Mirrors requestAddFollow on the same path but with the DELETE method, and reloads the
        // overview the same way on success.
        BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.DELETE, "",
                "user/follow/" + currUserId + "/" + mTargetUserId);
        String userToken = UserHelper.getUserToken(this);
        baseRequest.setToken(userToken);
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String json) {
                Log.i("testLog", "taskSuccessful json :" + json);
                progressDialog.dismiss();
                //更换关注按钮的样式

                getBaseDatum();
            }

            @Override
            public void taskFailed() {
                Log.i("testLog", "taskFailed ");
                ToastUtil.showTextToast(mContext, "操作失败");
                progressDialog.dismiss();
            }
        });
        progressDialog.setMessage("添加关注中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        baseRequest.execute("");
    }

}
