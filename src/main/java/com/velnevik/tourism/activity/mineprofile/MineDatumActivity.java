/*
 * Shows a user's profile on a screen with a zooming header, and lets the logged-in user edit and
 * save their own fields one at a time. startActivity passes a user id and an optional counts bean;
 * onCreate binds the views, initData decides whether the profile is the current user's, and
 * sendMineDatumRequest fetches the profile JSON and renders it through setText. The title button
 * toggles editMode; while it is on, tapping a row opens a dialog or picker, and confirming calls
 * setPutDatum, which sends that one field and redraws the screen from the returned profile. Avatar
 * and background pictures come back from TakePhotoActivity and are uploaded to Qiniu storage with
 * a fetched token; the resulting URL is then saved through setPutDatum.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.easemob.chat.EMChatManager;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.FanlistActivity;
import com.velnevik.tourism.activity.friends.FavoriteListActivity;
import com.velnevik.tourism.activity.friends.FollowListNewActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.BaseDatumBean;
import com.velnevik.tourism.bean.MineDatumBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.utils.DateDialogUtils;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.StringUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhy.autolayout.AutoLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONObject;

/**
 * Handles every clickable row and header view itself through onClick, switching on the view id;
 * the back layout is the only view with its own listener.
 */
public class MineDatumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the gallery picker, the system camera and the crop intent; the avatar,
     * background and label screens use literal codes 291, 288 and 273 in onClick and
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PICTOVIEW = 11;
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Destination file for the system camera, created in showCameraAction just before the camera
     * starts.
     */
    private File mTmpFile;
    /**
     * Paths picked earlier in the gallery picker; when non-empty, selectorImager passes them as
     * the default selection.
     */
    private ArrayList<String> mSelectPath;
    private View mView;
    private View mBackRl;
    private View mNicknameRl;
    private View mAreaRl;
    private View mBrithdayRl;
    private View mOccupationRl;
    private View mSchollRl;
    private View mSexRl;
    private View mMineDesRl;
    private View mTravelDesRl;
    private Button edtBtn;
    private ImageView genderIcoImg;
    private TextView ageTv;
    private View genderAgeIcoView;
    private TextView nickeNameTv;
    private TextView mAreaTv;
    private TextView mBrithdayTv;
    private TextView mSexTv;
    private TextView mOccupationTv;
    private TextView mSchoolTv;
    private TextView mTravelDesTv;
    private TextView mMineDesTv;
    private TextView mSolicitudes;
    private TextView mFans;
    private TextView mFavorites;
    private PullToZoomScrollViewEx scrollView;
    private TextView titleTv;
    private TextView labelTv1;
    private TextView labelTv2;
    private TextView labelTv3;
    private TextView labelTv4;

    /**
     * Login token read from the "loginMessage" preferences each time the profile is fetched; an
     * empty value blocks the fetch.
     */
    private String mUserToken;
    private String mUserId;
    /**
     * Boxed flag that initData sets to false; onClick unboxes it, so it must be set before any
     * click can arrive.
     */
    private Boolean editMode;
    /**
     * Follow, fan and favourite counts passed in by the caller; setText reads them but nothing
     * here refreshes them after a save.
     */
    private BaseDatumBean baseDatumBean;
    /**
     * Base name for the PNG that setPicToView writes to external storage before uploading it.
     */
    private String tempFileName = "PICTOPHOTO";

    /**
     * The extra keys "otherId" and "BaseDatumBean" must match the ones onCreate reads back.
     */
    public static void startActivity(Activity mContext, String mUserId, BaseDatumBean baseDatumBean) {
        Intent intent = new Intent(mContext, MineDatumActivity.class);
        intent.putExtra("otherId", mUserId);
        intent.putExtra("BaseDatumBean", baseDatumBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(this).inflate(R.layout.fragment_mine, null);
        setContentView(mView);
        AutoLayout.getInstance().auto(this,true);
        mUserId = getIntent().getStringExtra("otherId");
        baseDatumBean = (BaseDatumBean) getIntent().getSerializableExtra("BaseDatumBean");

        // Without a user id neither the views nor the data are set up, so the method returns right
        // after finish() to keep initView and initData from running.
        if (TextUtils.isEmpty(mUserId)) {
            TourismUtils.showToast(mContext, "未获取到用户信息");
            finish();
            return;
        }
        initView();
        initData();
    }

    /**
     * Builds the pull-to-zoom layout out of three separately inflated pieces (header, zoom image,
     * content) and caches every view that setText and onClick use.
     */
    private void initView() {
        scrollView = (PullToZoomScrollViewEx) mView.findViewById(R.id.mine_scroll_view);
        View headView = getLayoutInflater().inflate(R.layout.mine_head, null, false);
        View zoomView = getLayoutInflater().inflate(R.layout.mine_zoom_view, null);
        View contentView = getLayoutInflater().inflate(R.layout.fragment_mine_datum, null, false);

        View favoriteListView = headView.findViewById(R.id.user_favorite_list_view);
        favoriteListView.setOnClickListener(this);

        genderAgeIcoView = headView.findViewById(R.id.gender_age_view);
        genderIcoImg = (ImageView) headView.findViewById(R.id.gender_ico);
        ageTv = (TextView) headView.findViewById(R.id.age_tv);

        labelTv1 = (TextView) headView.findViewById(R.id.fragment_mine_tag1);
        labelTv2 = (TextView) headView.findViewById(R.id.fragment_mine_tag2);
        labelTv3 = (TextView) headView.findViewById(R.id.fragment_mine_tag3);
        labelTv4 = (TextView) headView.findViewById(R.id.fragment_mine_tag4);
        // setText loops over labelTvs by index 0 to 3, so all four slots must be filled here
        // before any profile data arrives.
        labelTvs[0] = labelTv1;
        labelTvs[1] = labelTv2;
        labelTvs[2] = labelTv3;
        labelTvs[3] = labelTv4;

        //加入顶部的事项
        scrollView.setHeaderView(headView);
        //加入放大的View对象
        scrollView.setZoomView(zoomView);
        //加入内容的View对象
        scrollView.setScrollContentView(contentView);
        scrollView.setZoomEnabled(true);

        // Only the screen width is used, so the header spans the full width at a fixed 240dp
        // height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;

        int mHeaderHeight = TourismUtils.dp2Px(mView.getContext(), 240.0F);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, mHeaderHeight);
        scrollView.setHeaderLayoutParams(headerLayoutParams);

        headView.findViewById(R.id.fragment_mine_follow_autorl).setOnClickListener(this);
        headView.findViewById(R.id.fragment_mine_fans_rl).setOnClickListener(this);

        mNicknameRl = contentView.findViewById(R.id.fragment_mine_datum_rl_nickname);
        mFans = (TextView) headView.findViewById(R.id.fans_numb);
        mFavorites = (TextView) headView.findViewById(R.id.collection_numb);
        mSolicitudes = (TextView) headView.findViewById(R.id.fragemnt_mine_solicitude_numb);
        mAreaRl = contentView.findViewById(R.id.fragment_mine_datum_rl_area);
        mBrithdayRl = contentView.findViewById(R.id.fragment_mine_datum_rl_brithday);
        mOccupationRl = contentView.findViewById(R.id.fragment_mine_datum_rl_occupation);
        mSchollRl = contentView.findViewById(R.id.fragment_mine_datum_rl_scholl);
        mSexRl = contentView.findViewById(R.id.fragment_mine_datum_rl_sex);
        mMineDesRl = contentView.findViewById(R.id.fragment_mine_datum_rl_mine_label);
        mTravelDesRl = contentView.findViewById(R.id.fragment_mine_datum_rl_travel_des);

        mBackRl = mView.findViewById(R.id.header_back_layout);
        edtBtn = (Button) mView.findViewById(R.id.title_right_butn);
        edtBtn.setText("编辑");
        edtBtn.setTextColor(Color.parseColor("#fb4860"));
        edtBtn.setOnClickListener(this);
        titleTv = (TextView) mView.findViewById(R.id.header_title_tv);

        mAreaTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_area_tv);
        nickeNameTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_nickname_tv);
        mBrithdayTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_brithday_tv);
        mSexTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_sex_tv);
        mOccupationTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_occupation_tv);
        mSchoolTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_school_tv);
        mTravelDesTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_travel_des_tv);
        mMineDesTv = (TextView) contentView.findViewById(R.id.fragment_mine_datum_mine_des_tv);

        mPortraitRl = (ImageView) headView.findViewById(R.id.fragment_mine_portrait_bg);
        mMineName = (TextView) headView.findViewById(R.id.fragment_mine_username);
        mTravelSignature = (TextView) headView.findViewById(R.id.fragment_mine_des);
        mIcon = (ImageView) headView.findViewById(R.id.fragment_mine_icon);
    }

    /**
     * Must run after initView because it attaches listeners to the cached views and then starts
     * the network fetch that fills them.
     */
    private void initData() {
        String currUserId = UserHelper.getUserId(this);
        // Compares the viewed id with the stored login id; any mismatch, including a missing login
        // id, is treated as another user's profile.
        if (mUserId.equals(currUserId)) {
            isOtherUser = false;
        } else {
            isOtherUser = true;
        }

        titleTv.setText(isOtherUser ? "Ta的资料" : "我的资料");
        String title = getIntent().getStringExtra("tag");

        // Hiding the edit button for other users keeps editMode false, so every edit branch in
        // onClick does nothing for them while the follow, fan and favourite links still work.
        if (isOtherUser) {
            edtBtn.setVisibility(View.GONE);
        } else {
            edtBtn.setVisibility(View.VISIBLE);
            edtBtn.setText("编辑");
        }

        editMode = false;
        mNicknameRl.setOnClickListener(this);
        mAreaRl.setOnClickListener(this);
        mBrithdayRl.setOnClickListener(this);
        mOccupationRl.setOnClickListener(this);
        mSchollRl.setOnClickListener(this);
        mSexRl.setOnClickListener(this);
        mMineDesRl.setOnClickListener(this);
        mTravelDesRl.setOnClickListener(this);
        // The back layout leaves at once even in edit mode, unlike the hardware back key handled
        // in onBackPressed.
        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPortraitRl.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        sendMineDatumRequest();
    }

    /**
     * Reads the token and fetches the profile for mUserId; on success the JSON is parsed into
     * MineDatumBean and passed to setText on the callback.
     */
    private void sendMineDatumRequest() {
        SharedPreferences spf = getSharedPreferences("loginMessage", MODE_PRIVATE);
        mUserToken = spf.getString("UserToken", "");
        // A missing id or token shows a short "connection error" HUD instead of sending a request.
        if (mUserId == null || "".equals(mUserId) || mUserToken == null || "".equals(mUserToken)) {
            SVProgressHUD.showInfoWithStatus(this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        } else {
            try {
                MineDatumTool.getInstance().sendGetDatumRequest(this, mUserToken, mUserId, new MineDatumTool.GetDatumRequestListener() {
                    @Override
                    public void getDatumCallBack(String isSuccess, String datam) {
                        // The tool reports success with the exact string "taskSuccessful"; any
                        // other value only writes a log line, so the screen keeps whatever it
                        // showed before.
                        if (isSuccess.equals("taskSuccessful")) {
                            Log.i("testLog", "fragmentMine data : " + datam);
                            mDatumBean = new Gson().fromJson(datam, MineDatumBean.class);
                            setText(mDatumBean);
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
     * Renders a profile into both the header and the content rows and keeps it as mDatumBean; a
     * null bean changes nothing. A null field mostly just gets a placeholder hint, so text left
     * over from an earlier render stays unless the branch clears it, as the area branch does.
     */
    private void setText(MineDatumBean datumBean) {
        Log.i("testLog","");
        if (datumBean != null) {
            this.mDatumBean = datumBean;

            String nickName = datumBean.getNickname();
            if (nickName != null) {
                mMineName.setText(nickName);
                nickeNameTv.setText(nickName);
            }
            if (datumBean.getTravelSignature() != null) {
                mTravelSignature.setText(datumBean.getTravelSignature());
            }
            if (datumBean.area != null) {
                mAreaTv.setText(datumBean.getArea());
            } else {
                mAreaTv.setText("");
                mAreaTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }

            // The birthday is epoch milliseconds; 0 or a negative value means unset and leaves age
            // at 0, which the header badge then shows.
            long birthday = datumBean.getBirthday();
            int age = 0;
            if (birthday > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(birthday);
                String dateStr = format.format(calendar.getTime());

                // The row reads date/age岁/star sign, for example "1990.05.20/" followed by the age
                // from StringUtil.getAge and then the sign.
                age = StringUtil.getAge(calendar);
                mBrithdayTv.setText(dateStr);
                mBrithdayTv.append("/");
                mBrithdayTv.append(age + "");
                mBrithdayTv.append("岁/");
                // Calendar.MONTH counts from 0, so +1 turns May (4) into 5 before the star-sign
                // lookup.
                mBrithdayTv.append(StringUtil.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            } else {
                mBrithdayTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }
            ageTv.setText(age + "");

            // The text row shows the trimmed value, while the icon branch below tests the raw
            // field.
            String gender = datumBean.getGender();
            if (gender != null) {
                mSexTv.setText(gender.trim());
            } else {
                mSexTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }
            String genderStr = datumBean.gender;
            if (TextUtils.isEmpty(genderStr)) {
                genderIcoImg.setVisibility(View.GONE);
            } else {
                genderIcoImg.setVisibility(View.VISIBLE);
                // Only the exact value "男" picks the male icon and background; any other non-empty
                // value shows the female ones.
                if (genderStr.equals("男")) {
                    genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_male_bg);
                    genderIcoImg.setImageResource(R.drawable.male);
                } else {
                    genderIcoImg.setImageResource(R.drawable.female);
                    genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_female_bg);
                }
            }

            if (datumBean.career != null) {
                mOccupationTv.setText(datumBean.getCareer());
            } else {
                mOccupationTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }

            if (datumBean.school != null) {
                mSchoolTv.setText(datumBean.getSchool());
            } else {
                mSchoolTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }
            if (datumBean.travelSignature != null) {
                mTravelDesTv.setText(datumBean.getTravelSignature());
            } else {
                mTravelDesTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }

            // The counts come from the launch intent, not from the fetched profile, so without a
            // bean the three counters are blank.
            if (baseDatumBean != null) {
                mSolicitudes.setText("" + baseDatumBean.getFollows());
                mFans.setText("" + baseDatumBean.getFollowers());
                mFavorites.setText("" + baseDatumBean.getFavorites());
            } else {
                mSolicitudes.setText("");
                mFans.setText("");
                mFavorites.setText("");
            }

            // The personal signature is shown whole in its row and also split on ";" into up to
            // four header tags.
            if (datumBean.personalSignature != null) {
                String personalSignature = datumBean.getPersonalSignature();
                mMineDesTv.setText(personalSignature);
                String[] split = null;
                // Text with no ";" leaves split null, so "hiking" alone hides all four tags even
                // though the row shows it.
                if (personalSignature != null && personalSignature.contains(";")) {
                    split = personalSignature.split(";");
                }
                // For "a;b;c" labelCount is 3, so tags 0 to 2 show a, b, c and tag 3 is hidden;
                // parts past the fourth are never shown.
                for (int i = 0; i < 4; i++) {
                    TextView tv = labelTvs[i];
                    int labelCount = 0;
                    if (split != null && split.length > 0) {
                        labelCount = split.length;
                    }
                    if (labelCount > i) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(split[i]);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
            } else {
                mMineDesTv.setHint(TourismUtils.getString(R.string.mine_datum_null_text));
            }

            Log.i("testLog", "URL :" + "http://trip.example:9000/" + datumBean.getBackground());
            // The avatar loads as a thumbnail at size 250 and the background as a screen-scaled
            // image, both as paths built by QiniuImageUtil from the bean's stored values.
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuHeadThumbImgPath(datumBean.getAvatarUrl(), 250), mIcon);
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuScaledImgPath(mContext,datumBean.getBackground()), mPortraitRl);
        }
    }

    /**
     * Header tag views filled in initView, in the order the signature parts are shown.
     */
    TextView[] labelTvs = new TextView[4];
    private ImageView mPortraitRl;
    private ImageView mIcon;
    private TextView mMineName;
    private TextView mTravelSignature;
    private MineDatumBean mDatumBean;
    /**
     * Starts as true and initData sets it from the id comparison; it decides the title and whether
     * the edit button appears.
     */
    private boolean isOtherUser = true;

    /**
     * Edit rows act only while editMode is on, and each confirmed dialog saves its own field
     * straight away through setPutDatum; the follow, fan and favourite links work in either mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mine_datum_rl_nickname:
                if (editMode)
                    DialogUtils.showEdDialog(this, "编辑昵称", mMineName.getText().toString(), 30,
                            TourismUtils.getString(R.string.cancel), TourismUtils.getString(R.string.confirm),
                            new DialogUtils.EdOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, String edStr, Dialog dialog) {
                                    switch (tag) {
                                        case "leftBtn":
                                            //nothing
                                            dialog.dismiss();
                                            break;
                                        case "rightBtn":
                                            // The header name changes before the request returns;
                                            // setPutDatum's success callback then redraws both
                                            // name views from the server's profile.
                                            mMineName.setText(edStr);
                                            setPutDatum("nickname", edStr);
                                            dialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void edStateListener(String edStr) {

                                }
                            });
                break;
            // The date picker is anchored to the birthday row, and the picked date string is sent
            // as-is under "birthday".
            case R.id.fragment_mine_datum_rl_brithday:
                // 生日
                if (editMode) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // Passes the current year, read from a fresh Calendar each time the row is
                    // tapped.
                    DateDialogUtils dateDialogUtils = new DateDialogUtils(this, mBrithdayRl, year);
                    dateDialogUtils.setChoseDateListener(new DateDialogUtils.ChoseDateListener() {
                        @Override
                        public void choseDate(String date) {
                            Log.i("testLog", "MineDatumActivity Brithday : " + date);
                            setPutDatum("birthday", date);
                            mBrithdayTv.setText(date);
                        }
                    });
                    dateDialogUtils.showSlDate(this, mBrithdayRl);
                }
                break;
            // The dialog's top button is gentleman and its bottom button is lady; the server gets
            // "男" or "女", which are the values setText tests for the gender icon.
            case R.id.fragment_mine_datum_rl_sex:
                // 性别
                if (editMode) {
                    DialogUtils.showSlDialog(this, "选择性别", TourismUtils.getString(R.string.gentleman), TourismUtils.getString(R.string.lady),
                            new DialogUtils.TvOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, Dialog dialog) {
                                    switch (tag) {
                                        case "topBtn":
                                            mSexTv.setText(TourismUtils.getString(R.string.gentleman));
                                            setPutDatum("gender", "男");
                                            dialog.dismiss();
                                            break;
                                        case "btmBtn":
                                            mSexTv.setText(TourismUtils.getString(R.string.lady));
                                            setPutDatum("gender", "女");
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
                break;
            // The area, occupation, school and travel-signature rows share one pattern: pre-fill
            // the dialog with the current text, then on the right button update the row and send
            // the field under its server key.
            case R.id.fragment_mine_datum_rl_area:
                // 地区
                if (editMode) {
                    DialogUtils.showEdDialog(this, "编辑地区", mAreaTv.getText().toString(),
                            TourismUtils.getString(R.string.cancel), TourismUtils.getString(R.string.confirm),
                            new DialogUtils.EdOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, String edStr, Dialog dialog) {
                                    switch (tag) {
                                        case "leftBtn":
                                            //nothing
                                            dialog.dismiss();
                                            break;
                                        case "rightBtn":
                                            mAreaTv.setText(edStr);
                                            setPutDatum("area", edStr);
                                            dialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void edStateListener(String edStr) {

                                }
                            });
                }
                break;
            case R.id.fragment_mine_datum_rl_occupation:
                // 职业
                if (editMode) {
                    DialogUtils.showEdDialog(this, "编辑职业", mOccupationTv.getText().toString(),
                            TourismUtils.getString(R.string.cancel), TourismUtils.getString(R.string.confirm),
                            new DialogUtils.EdOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, String edStr, Dialog dialog) {
                                    switch (tag) {
                                        case "leftBtn":
                                            //nothing
                                            dialog.dismiss();
                                            break;
                                        case "rightBtn":
                                            mOccupationTv.setText(edStr);
                                            setPutDatum("career", edStr);
                                            dialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void edStateListener(String edStr) {

                                }
                            });
                }
                break;
            case R.id.fragment_mine_datum_rl_scholl:
                // 学校
                if (editMode) {
                    DialogUtils.showEdDialog(this, "编辑学校", mSchoolTv.getText().toString(),
                            TourismUtils.getString(R.string.cancel), TourismUtils.getString(R.string.confirm),
                            new DialogUtils.EdOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, String edStr, Dialog dialog) {
                                    switch (tag) {
                                        case "leftBtn":
                                            //nothing
                                            dialog.dismiss();
                                            break;
                                        case "rightBtn":
                                            mSchoolTv.setText(edStr);
                                            setPutDatum("school", edStr);
                                            dialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void edStateListener(String edStr) {

                                }
                            });
                }
                break;
            case R.id.fragment_mine_datum_rl_travel_des:
                // 旅行签名
                if (editMode) {
                    DialogUtils.showEdDialog(this, "旅行签名", mTravelDesTv.getText().toString(),
                            TourismUtils.getString(R.string.cancel), TourismUtils.getString(R.string.confirm),
                            new DialogUtils.EdOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, String edStr, Dialog dialog) {
                                    switch (tag) {
                                        case "leftBtn":
                                            //nothing
                                            dialog.dismiss();
                                            break;
                                        case "rightBtn":
                                            mTravelDesTv.setText(edStr);
                                            setPutDatum("travelSignature", edStr);
                                            dialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void edStateListener(String edStr) {

                                }
                            });
                }
                break;
            // The label screen reports back through onActivityResult with request code 273,
            // optionally carrying an updated MineDatumBean.
            case R.id.fragment_mine_datum_rl_mine_label:
                if (editMode) {
                    Intent intent = new Intent(v.getContext(), PersonLableSetActivity.class);
                    startActivityForResult(intent, 273);
                }
                break;
            // The avatar and the background both open TakePhotoActivity, told apart only by the
            // title extra and the request codes 291 and 288 that onActivityResult checks.
            case R.id.fragment_mine_icon:
                if (editMode) {
                    Intent icon = new Intent(mContext, TakePhotoActivity.class);
                    icon.putExtra("title", "设置头像");
                    startActivityForResult(icon, 291);
                }
                break;
            case R.id.fragment_mine_portrait_bg:
                if (editMode) {
                    Intent icon = new Intent(mContext, TakePhotoActivity.class);
                    icon.putExtra("title", "设置背景");
                    startActivityForResult(icon, 288);
                }
                break;
            case R.id.fragment_mine_follow_autorl:
                FollowListNewActivity.startActivity(this, mUserId);
                break;
            case R.id.fragment_mine_fans_rl:
                FanlistActivity.startActivity(this, mUserId);
                break;
            case R.id.user_favorite_list_view:
                FavoriteListActivity.startActivity(this, mUserId);
                break;

            // Switches between view mode ("编辑") and edit mode ("保存") and recolours the editable
            // rows. Each field is already saved when its dialog is confirmed, so this button
            // itself sends nothing.
            case R.id.title_right_butn:
                if (editMode) {
                    setTextColorNorEdit();
                    editMode = false;
                    edtBtn.setText("编辑");
                } else {
                    setTextColorEdit();
                    editMode = true;
                    edtBtn.setText("保存");
                }
                break;
        }
    }

    /**
     * In edit mode the back key only leaves edit mode; a second press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            edtBtn.setText("编辑");
            setTextColorNorEdit();
            editMode = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 设置可编辑状态字体的颜色
     */
    private void setTextColorEdit() {
        // Recolours the eight editable rows; it must cover the same views as setTextColorNorEdit
        // so that toggling back and forth restores every row.
        int textColorEdtable = TourismUtils.getColor(R.color.mine_item_text_color);
        mAreaTv.setTextColor(textColorEdtable);
        mBrithdayTv.setTextColor(textColorEdtable);
        nickeNameTv.setTextColor(textColorEdtable);
        mSexTv.setTextColor(textColorEdtable);
        mOccupationTv.setTextColor(textColorEdtable);
        mSchoolTv.setTextColor(textColorEdtable);
        mTravelDesTv.setTextColor(textColorEdtable);
        mMineDesTv.setTextColor(textColorEdtable);
    }

    /**
     * 设置不可编辑状态字体的颜色
     */
    private void setTextColorNorEdit() {

        int edtUnableColor = TourismUtils.getColor(R.color.fragment_mine_authentication_ed_color);
        mAreaTv.setTextColor(edtUnableColor);
        nickeNameTv.setTextColor(edtUnableColor);
        mBrithdayTv.setTextColor(edtUnableColor);
        mSexTv.setTextColor(edtUnableColor);
        mOccupationTv.setTextColor(edtUnableColor);
        mSchoolTv.setTextColor(edtUnableColor);
        mTravelDesTv.setTextColor(edtUnableColor);
        mMineDesTv.setTextColor(edtUnableColor);
    }

    /**
     * 选择图片(相机/相册)
     */
    private void showImageDialog() {
        // Offers camera or gallery; the top button goes to showCameraAction and the bottom one to
        // selectorImager, and the dialog closes after either.
        DialogUtils.showSlDialog(this, TourismUtils.getString(R.string.upload_portrait_photo), TourismUtils.getString(R.string.camera_shooting),
                TourismUtils.getString(R.string.album_acquisition),
                new DialogUtils.TvOnClickListener() {
                    @Override
                    public void btnOnClick(String tag, Dialog dialog) {
                        switch (tag) {
                            case "topBtn":
                                showCameraAction();
                                dialog.dismiss();
                                break;
                            case "btmBtn":
                                selectorImager();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }

    /**
     * 从相册选择图片 (multi-image selector)
     */
    private void selectorImager() {
        // Opens the picker with no camera tile, a limit of one image, and mode 1 for the count,
        // returning under REQUEST_IMAGE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", false);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // select mode
        intent.putExtra("select_count_mode", 1);
        // default select images (support array list)
        if ((mSelectPath != null) && (mSelectPath.size() > 0)) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 调用系统相机
     */
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Checks that some app can handle the capture intent before creating the temp file;
        // otherwise it shows a "no camera" toast.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            mTmpFile = FileUtils.createTmpFile(this);
            cameraIntent.putExtra("output", Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one profile field for the logged-in user and redraws the screen from the profile the
     * server returns. The user id comes from preferences, not mUserId, so it always edits the
     * account that is logged in. The progress dialog stays up until the callback or the encoding
     * failure dismisses it.
     */
    public void setPutDatum(final String tag, final String changeStr) {
        progressDialog.setMessage("正在修改个人信息...");
        progressDialog.show();
        SharedPreferences sp = getApplicationContext().getSharedPreferences("loginMessage", MODE_PRIVATE);
        String token = sp.getString("UserToken", "");
        String userId = sp.getString("UserId", "");
        try {
            // On success the response body is treated as the full updated profile, so setText
            // redraws every field, not only the one that changed.
            MineDatumTool.GetDatumRequestListener listener = new MineDatumTool.GetDatumRequestListener() {
                @Override
                public void getDatumCallBack(String isSuccess, String datam) {
                    progressDialog.dismiss();
                    if (isSuccess.equals("taskSuccessful")) {
                        Log.i("testLog", "Mine success Datum data : " + datam);
                        MineDatumBean mineDatumBean = new Gson().fromJson(datam, MineDatumBean.class);
                        mDatumBean = mineDatumBean;
                        setText(mineDatumBean);
                        ToastUtil.showTextToast(mContext, "修改成功");

                        // 只有修改昵称时才同步到聊天账号
                        if ("nickname".equals(tag)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    EMChatManager.getInstance().updateCurrentUserNick(changeStr);
                                }
                            }).start();
                        }
                    } else {
                        Log.i("testLog", "getFans 请求失败");
                        ToastUtil.showTextToast(mContext, "修改失败");
                    }
                }
            };
            MineDatumTool.getInstance().sendPutMineDatumRequest(this, token, userId, tag, changeStr, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            ToastUtil.showTextToast(mContext, "修改失败");
        }
    }

    /**
     * Returns at once when no data intent comes back, so a cancelled picker that returns no data
     * is ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        // 291 and 288 handle only TakePhotoActivity.RESULT_PIC, read the local path from the "pic"
        // extra, show it at once and then upload it.
        if (requestCode == 291) {
            if (resultCode == TakePhotoActivity.RESULT_PIC) {
                String path = data.getStringExtra("pic");
                String uri = "file://" + path;
                ImageLoader.getInstance().displayImage(uri, mIcon);
                sendUploadIcon(path);
            }
        } else if (requestCode == 288) {
            if (resultCode == TakePhotoActivity.RESULT_PIC) {
                String path = data.getStringExtra("pic");
                String uri = "file://" + path;
                ImageLoader.getInstance().displayImage(uri, mPortraitRl);
                sendUploadBg(path);
            }
        } else if (requestCode == 273) {
            //判断是否需要刷新数据
            MineDatumBean datumBean = (MineDatumBean) data.getSerializableExtra("MineDatumBean");
            // No bean back from the label screen means the profile is fetched again; a bean is
            // rendered directly without a network call.
            if (datumBean == null) {
                sendMineDatumRequest();
            } else {
                setText(datumBean);
            }
        }
    }

    /**
     * Reads the bitmap from the "data" extra, which is where the crop intent's return-data option
     * puts it, saves it as a PNG and uploads that file as the new avatar.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data"); // 这里直接从返回来的数据中获取bitmap数据
            boolean isSucess = TourismUtils.saveBitmap2file(photo, tempFileName + ".png");// 将此bitmap数据转换成文件保存起来
            if (isSucess) {
                // The upload path is built the same way: external storage root, then tempFileName
                // plus ".png".
                sendUploadIcon(Environment.getExternalStorageDirectory() + "/" + tempFileName + ".png");
            }
        }
    }

    /**
     * Builds a system crop request for a square image; the result returns under REQUEST_PICTOVIEW.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data asks for the cropped bitmap inside the result extras rather than in a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_PICTOVIEW);
    }

    //上传图片
    private void sendUploadIcon(final String filePath) {
        Log.i("testLog", "filePath : " + filePath);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Built first because the token callback passes it to uploadImage; on success the storage
        // key is joined to qiniuHoastName to make the URL that is saved.
        final UpCompletionHandler handle = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("upload", key);
                progressDialog.dismiss();
                // An empty key or a status other than 200 counts as a failed upload.
                if (TextUtils.isEmpty(key) || info.statusCode != 200) {
                    TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
                } else {
                    String fullPathName = QiniuImageUtil.qiniuHoastName + key;
                    setPutDatum("avatarUrl", fullPathName);
                }
            }
        };
        final File filePathPic = new File(filePath);
        // The same random name is used to request the token and to upload, so the two steps refer
        // to the same stored object.
        final String randomFileName = QiniuImageUtil.getRandomFileName();
        QiniuImageUtil.getToken(this, randomFileName, new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String responseInfo) {
                System.out.println(responseInfo);
                // Checks for the substring "token" before parsing with fastjson; a response
                // without it is treated as a failed upload.
                if (responseInfo.contains("token")) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseInfo);
                    String token = jsonObject.getString("token");
                    QiniuImageUtil.uploadImage(filePath, randomFileName, token, handle);
                } else {
                    progressDialog.dismiss();
                    TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
                }
            }

            // A failed token request ends the flow here, so neither the upload nor the profile
            // update runs.
            @Override
            public void taskFailed() {
                System.out.println("taskFailed");
                progressDialog.dismiss();
                TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
            }
        });
        Log.i("testLog", "filePath : " + filePath);
    }

    /**
     * Same flow as sendUploadIcon, but the stored URL is saved under "background" instead of
     * "avatarUrl".
     */
    public void sendUploadBg(final String filePath) {
        Log.i("testLog", "filePath : " + filePath);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final UpCompletionHandler handle = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("upload", key);
                progressDialog.dismiss();
                // An empty key or a status other than 200 shows the retry toast and leaves the
                // saved background as it was.
                if (TextUtils.isEmpty(key) || info.statusCode != 200) {
                    TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
                } else {
                    String fullPathName = QiniuImageUtil.qiniuHoastName + key;
                    setPutDatum("background", fullPathName);
                }
            }
        };
        final File filePathPic = new File(filePath);
        final String randomFileName = QiniuImageUtil.getRandomFileName();
        // Token request and upload work as in sendUploadIcon, using this method's own handler so
        // that completion saves "background".
        QiniuImageUtil.getToken(this, randomFileName, new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String responseInfo) {
                System.out.println(responseInfo);
                if (responseInfo.contains("token")) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseInfo);
                    String token = jsonObject.getString("token");
                    QiniuImageUtil.uploadImage(filePath, randomFileName, token, handle);
                } else {
                    progressDialog.dismiss();
                    TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
                }
            }

            @Override
            public void taskFailed() {
                System.out.println("taskFailed");
                progressDialog.dismiss();
                TourismUtils.showToast(mContext, "图片上传失败，请稍后重试");
            }
        });
        Log.i("testLog", "filePath : " + filePath);
    }


    /**
     * Plain holder for a numeric code and a message, with a getter and setter for each.
     */
    class SuccessBean {
        private int code;
        private String message;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
