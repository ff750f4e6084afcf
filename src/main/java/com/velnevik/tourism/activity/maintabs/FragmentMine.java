/*
 * Shows the signed-in user's own profile page: a pull-to-zoom scroll view with a header (avatar,
 * background, nickname, tags, counts, gender and age) above rows that open other screens.
 * onCreateView builds and wires the views and reads the user id and token, which must happen
 * before onActivityCreated sends the first profile request. onResume repeats that request unless
 * one is still pending, tracked by the querying flag. Each response is parsed with Gson into a
 * BaseDatumBean, kept in a field and pushed into the views by setData. Click routing in onClick
 * depends on that stored bean, so most profile-based entries do nothing until a response has
 * arrived.
 */
package com.velnevik.tourism.activity.maintabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.FanlistActivity;
import com.velnevik.tourism.activity.friends.FavoriteListActivity;
import com.velnevik.tourism.activity.friends.FollowListNewActivity;
import com.velnevik.tourism.activity.mineprofile.AlbumActivity;
import com.velnevik.tourism.activity.mineprofile.AuthenticationActivity;
import com.velnevik.tourism.activity.mineprofile.FragmentFootPrints;
import com.velnevik.tourism.activity.mineprofile.MineDatumActivity;
import com.velnevik.tourism.activity.mineprofile.MyBackpackingActivity;
import com.velnevik.tourism.activity.mineprofile.MyOrderActivity;
import com.velnevik.tourism.activity.start.SettingActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.BaseDatumBean;
import com.velnevik.tourism.module.network.MineDatumTool;
import com.velnevik.tourism.utils.ImageLoaderHelper;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 个人信息界面
 */
public class FragmentMine extends Fragment implements View.OnClickListener {
    /**
     * Set in initData from getFragmentManager; only fragmentTransaction uses it.
     */
    private FragmentManager mFragmentManager;
    /**
     * Host activity captured in initData; onClick uses it as the launch context for several
     * screens, so clicks rely on initData having run.
     */
    private FragmentActivity mActivity;
    private ImageView mPortraitBg;
    private TextView mNickName, mMineDes, mFans, mFavorites, mSolicitudes;
    private TextView mTag1, mTag2, mTag3, mTag4;
    private RelativeLayout mDatum,  mFootPrintes,  mPhotos;
    private RelativeLayout mAuthenticationRl;
    private TextView mValidStatusTv, headText;
    private PullToZoomScrollViewEx scrollView;
    private RelativeLayout photos;
    private View mView;
    private ImageView mIcon;
    private ImageButton mSettingBtn;
    private ImageView genderIcoImg;
    private View genderAgeIcoView;
    private TextView ageTv;

    /**
     * Request code that onActivityResult matches before reading the selected paths.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    /**
     * Alias of Activity.RESULT_OK, compared against resultCode in onActivityResult.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Read once in initData; getBaseDatum and getFans refuse to send a request when either is null
     * or empty, and some click entries check them for null.
     */
    private String mUserId, mUserToken;
    /**
     * Image options from ImageLoaderHelper, assigned in onCreateView; the displayImage calls in
     * setData do not pass them.
     */
    private DisplayImageOptions options;

    private RelativeLayout layout_backpacking;  // 行者有途


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLayout.getInstance().auto(getActivity(), true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AutoLayout.getInstance().auto(getActivity(),true);
        // Runs after onCreateView, so initData has already loaded the id and token that
        // getBaseDatum checks.
        getBaseDatum();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied;
        // the fragment container supplies the layout params.
        mView = inflater.inflate(R.layout.fragment_mine, null);
        AutoLayout.getInstance().auto(getActivity(), true);
        options = ImageLoaderHelper.getDisplayImageLoader();
        // Order matters: loadViewForCode fills the view fields that initListener attaches
        // listeners to, and initData then reads the user credentials.
        loadViewForCode(mView);
        initListener();
        initData();
        return mView;
    }

    /**
     * Assembles the pull-to-zoom layout from three separately inflated parts and sizes the header;
     * the favorites row and gender/age widgets live in the header view, so they are looked up
     * there rather than in mView.
     */
    private void loadViewForCode(View mView) {
        scrollView = (PullToZoomScrollViewEx) mView.findViewById(R.id.mine_scroll_view);

        View headView = getActivity().getLayoutInflater().inflate(R.layout.mine_head, null, false);
        View zoomView = getActivity().getLayoutInflater().inflate(R.layout.mine_zoom_view, null);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.mine_content_view, null, false);

        headView.findViewById(R.id.user_favorite_list_view).setOnClickListener(this);

        genderAgeIcoView = headView.findViewById(R.id.gender_age_view);
        genderIcoImg = (ImageView)headView.findViewById(R.id.gender_ico);
        ageTv = (TextView)headView.findViewById(R.id.age_tv);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        scrollView.setZoomEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;
        // Header height is 240dp converted to pixels by TourismUtils.dp2Px, with the full screen
        // width taken from the display metrics.
        int height = TourismUtils.dp2Px(mView.getContext(), 240.0F);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, height);
        scrollView.setHeaderLayoutParams(headerLayoutParams);
        // Runs last so that the mView lookups inside it can reach widgets placed by the set calls
        // above.
        initView(headView);
    }

    /**
     * Binds header widgets from headView and the title bar and content rows from mView, hides the
     * back button and shows the settings button.
     */
    private void initView(View headView) {
        mView.findViewById(R.id.header_back_layout).setVisibility(View.GONE);
        mSettingBtn = (ImageButton) mView.findViewById(R.id.title_right_img_btn);
        mSettingBtn.setImageResource(R.drawable.setting);
        mSettingBtn.setVisibility(View.VISIBLE);

        mPortraitBg = (ImageView) headView.findViewById(R.id.fragment_mine_portrait_bg);

        headText = (TextView) mView.findViewById(R.id.header_title_tv);
        mNickName = (TextView) headView.findViewById(R.id.fragment_mine_username);
        mMineDes = (TextView) headView.findViewById(R.id.fragment_mine_des);
        mFans = (TextView) headView.findViewById(R.id.fans_numb);
        mFavorites = (TextView) headView.findViewById(R.id.collection_numb);
        mSolicitudes = (TextView) headView.findViewById(R.id.fragemnt_mine_solicitude_numb);

        mTag1 = (TextView) headView.findViewById(R.id.fragment_mine_tag1);
        mTag2 = (TextView) headView.findViewById(R.id.fragment_mine_tag2);
        mTag3 = (TextView) headView.findViewById(R.id.fragment_mine_tag3);
        mTag4 = (TextView) headView.findViewById(R.id.fragment_mine_tag4);

        // The order fixed here decides which view gets which tag: index 0 shows the first
        // semicolon-separated segment in setData.
        labelTvs[0] = mTag1;
        labelTvs[1] = mTag2;
        labelTvs[2] = mTag3;
        labelTvs[3] = mTag4;

        mDatum = (RelativeLayout) mView.findViewById(R.id.fragment_mine_datum);

        mFootPrintes = (RelativeLayout) mView.findViewById(R.id.fragment_mine_footprints_rl);

        mView.findViewById(R.id.fragment_mine_follow_autorl).setOnClickListener(this);
        mView.findViewById(R.id.fragment_mine_fans_rl).setOnClickListener(this);

        mPhotos = (RelativeLayout) mView.findViewById(R.id.fragment_mine_rl_photos);
        mValidStatusTv = (TextView) mView.findViewById(R.id.fragment_mine_validstatus);

        mAuthenticationRl = (RelativeLayout) mView.findViewById(R.id.fragment_mine_authentication);
        layout_backpacking = (RelativeLayout) mView.findViewById(R.id.layout_friend_joins);

        // The order row is forced visible and gets its listener here rather than in initListener,
        // as does the backpacking row.
        View myOrderView = mView.findViewById(R.id.layout_my_order);
        myOrderView.setVisibility(View.VISIBLE);
        myOrderView.setOnClickListener(this);
        layout_backpacking.setOnClickListener(this);

        mSettingBtn.setVisibility(View.VISIBLE);

        mIcon = (ImageView) headView.findViewById(R.id.fragment_mine_icon);
    }

    /**
     * Captures the host activity and the saved user id and token; they are only read again when
     * the view is recreated, so a change of login shows up only then.
     */
    private void initData() {
        getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        mActivity = getActivity();
        mUserId = UserHelper.getUserId(mActivity);
        mUserToken = UserHelper.getUserToken(mActivity);

        headText.setText("我的主页");
        mFragmentManager = getFragmentManager();
    }

    /*设置监听*/
    private void initListener() {

        mSettingBtn.setOnClickListener(this);
        mFootPrintes.setOnClickListener(this);
        mDatum.setOnClickListener(this);
        mPhotos.setOnClickListener(this);
        mAuthenticationRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; entries keyed on the profile user id do nothing while baseDatumBean
        // is null, photos and footprints depend only on the stored credentials, and orders,
        // authentication and settings always open.
        switch (v.getId()) {
            case R.id.layout_my_order:  // 我的订单
                startActivity(new Intent(mActivity, MyOrderActivity.class));
                break;
            case R.id.layout_friend_joins:  // 行者有途
                if(baseDatumBean!=null){
                    // The user id is turned into a String by concatenation, the form these start
                    // helpers take.
                    MyBackpackingActivity.startActivity(mActivity, baseDatumBean.getUserId()+"");
                }
                break;
            case R.id.fragment_mine_rl_photos:
                // The album screen needs both id and token, passed as the UserId and X-Auth-Token
                // extras.
                if (mUserId != null && mUserToken != null){
                    Intent intent = new Intent(getActivity(),AlbumActivity.class);
                    intent.putExtra("UserId",mUserId);
                    intent.putExtra("X-Auth-Token",mUserToken);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_mine_footprints_rl:
                // Footprints need only the user id, not the token.
                if (mUserId != null){
                    FragmentFootPrints.startActivity(getActivity(),mUserId);
                }
                break;
            case R.id.fragment_mine_datum:
                if (baseDatumBean != null){
                    // Passes the whole loaded bean along with its user id, so the details screen
                    // gets the same data shown here.
                    MineDatumActivity.startActivity(getActivity(),baseDatumBean.getUserId()+"",baseDatumBean);
                }
                break;
            case R.id.fragment_mine_authentication:
                startActivity(new Intent(getActivity(),AuthenticationActivity.class));
                break;
            case R.id.fragment_mine_follow_autorl:
                if(baseDatumBean!=null) {
                    FollowListNewActivity.startActivity(mActivity, baseDatumBean.getUserId() + "");
                }
                break;
            case R.id.fragment_mine_fans_rl:
                if(baseDatumBean!=null) {
                    FanlistActivity.startActivity(mActivity, baseDatumBean.getUserId() + "");
                }
                break;
            case R.id.user_favorite_list_view:
                if(baseDatumBean!=null) {
                    FavoriteListActivity.startActivity(mActivity, baseDatumBean.getUserId() + "");
                }
                break;
            case R.id.title_right_img_btn:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }

    }

    /*碎片事务处理*/
    private void fragmentTransaction(Fragment authentication) {
        // Swaps the given fragment into the container this fragment occupies (getId) and puts the
        // change on the back stack so Back returns to this page; mFragmentManager must already be
        // set by initData.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(getId(), authentication);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Skips a new request while an earlier one is pending, since querying is cleared only in
        // the response callback or by the failed credential check.
        if(!querying){
            getBaseDatum();
        }
    }
    /**
     * True from sending a profile request until its callback runs; guards onResume against
     * overlapping requests.
     */
    private boolean querying = false;
    private void getBaseDatum() {
        // Without both an id and a token no request is sent; the user sees a brief
        // connection-error notice instead.
        if (mUserId == null || "".equals(mUserId) ||mUserToken == null || "".equals(mUserToken))
        {
            querying = false;
            SVProgressHUD.showInfoWithStatus(getActivity(), "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }
        querying = true;
        // The listener is anonymous, so the response is applied to this fragment's fields; nothing
        // in this method cancels it if the fragment goes away.
        MineDatumTool.getInstance().sendBaseDatumRequest(getActivity(),mUserToken,mUserId, new MineDatumTool.GetDatumRequestListener(){

            @Override
            public void getDatumCallBack(String isSuccess, String json) {
                Log.i("testLog", "BaseJson " + json);
                // Cleared before any early return so a later onResume can query again even if this
                // response is dropped.
                querying = false;
                // isDetached is true only after an explicit detach; leaving the activity
                // altogether is handled by the getActivity null check below.
                if (isDetached()){
                    return;
                }

                // Gson returns null for a null or empty body, which is dropped here without
                // touching the views; malformed JSON throws instead.
                BaseDatumBean baseDatumBean = new Gson().fromJson(json, BaseDatumBean.class);
                if (baseDatumBean == null){
                    return;
                }
                setData(baseDatumBean);

                    FragmentActivity activity = getActivity();

                if(activity!=null) {
                    // The avatar URL is saved even when empty, so the stored value mirrors the
                    // latest response.
                    UserHelper.saveUserAvatarUrl(activity, baseDatumBean.getAvatarUrl());
                    String avatarUrl = baseDatumBean.getAvatarUrl();
                    if (TextUtils.isEmpty(avatarUrl)) {//头像为空，提示修改
                        // Only a MainActivity host offers the prompt to complete the profile;
                        // under any other host an empty avatar is ignored.
                        if (activity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.showProfileEdtAlertDialog();
                        }
                    }
                }
            }
        });

    }
    /**
     * Filled in initView with tags 1 to 4 in order; setData indexes it 0 to 3 and needs all four
     * set.
     */
    TextView[] labelTvs = new TextView[4];
    /**
     * Null until the first response arrives; onClick checks it before any profile-based
     * navigation.
     */
    private BaseDatumBean baseDatumBean;

    private void setData(BaseDatumBean baseDatumBean) {
        // Stored before the detach check, so navigation can use the data even when the views are
        // not refreshed.
        this.baseDatumBean = baseDatumBean;
        if (isDetached() || baseDatumBean == null){
            return;
        }
        String travelSignature = baseDatumBean.getTravelSignature();
        mMineDes.setText(travelSignature);
        String[] labels = null;
        String personalSignature = baseDatumBean.getPersonalSignature();
        // Tags come from personalSignature split on semicolons; a value with no semicolon yields
        // no tags, and split drops trailing empty parts, e.g. "hiking;food;" gives two tags and
        // hides tags 3 and 4.
        if(personalSignature!=null && personalSignature.contains(";")){
            labels = personalSignature.split(";");
        }
        // Walks all four slots so tags left over from an earlier response are hidden when the new
        // list is shorter; segments past the fourth are never shown.
        for(int i=0; i<4; i++){
            TextView labelTv = labelTvs[i];
            if(labels!=null && labels.length>0 && labels.length>i){
                labelTv.setVisibility(View.VISIBLE);
                labelTv.setText(labels[i]);
            }else {
                labelTv.setVisibility(View.GONE);
            }
        }
        mValidStatusTv.setText(baseDatumBean.getVerifyStatu());
        // A null nickname keeps whatever text the view already had.
        if (baseDatumBean.getNickname() != null){
            mNickName.setText(baseDatumBean.getNickname());
        }

        // Concatenation with an empty string converts each count to its text form before display.
        mSolicitudes.setText("" + baseDatumBean.getFollows());
        mFans.setText("" + baseDatumBean.getFollowers());
        mFavorites.setText(""+baseDatumBean.getFavorites());
        ageTv.setText(""+baseDatumBean.getAge());
        String gender = baseDatumBean.getGender();
        // INVISIBLE keeps the icon's space in the layout, and the badge background is left as it
        // was.
        if(TextUtils.isEmpty(gender)){
            genderIcoImg.setVisibility(View.INVISIBLE);
        }else {
            genderIcoImg.setVisibility(View.VISIBLE);
            // Only the exact value 男 selects the male drawables; any other non-empty gender shows
            // the female ones.
            if(gender.equals("男")){
                genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_male_bg);
                genderIcoImg.setImageResource(R.drawable.male);
            }else {
                genderIcoImg.setImageResource(R.drawable.female);
                genderAgeIcoView.setBackgroundResource(R.drawable.mine_age_female_bg);
            }
        }


        // Both images load only for non-empty URLs, through QiniuImageUtil.getQiniuThumbImgPath;
        // an empty URL leaves the previous image in place.
        if (baseDatumBean.getAvatarUrl() != null && !baseDatumBean.getAvatarUrl().equals("")) {
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(getContext(),baseDatumBean.getAvatarUrl()), mIcon);

        }
        if (baseDatumBean.getBackground() != null && !baseDatumBean.getBackground().equals("")) {
            Log.i("testLog", "URL :" + baseDatumBean.getBackground());
            String oroURL = baseDatumBean.getBackground();
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(getContext(),oroURL), mPortraitBg);
        }
    }

    /*获取粉丝关注信息*/
    private void getFans() {
        // Same credential check as getBaseDatum, but the notice uses the GradientCancel mask.
        if (mUserId == null || "".equals(mUserId)||mUserToken == null || "".equals(mUserToken)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "连接错误", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
            return;
        }

        // The try is needed because sendGetMineFansRequest declares UnsupportedEncodingException;
        // the exception is only printed.
        try {
            MineDatumTool.getInstance().sendGetMineFansRequest(getActivity(), mUserToken, mUserId, new MineDatumTool.GetDatumRequestListener() {
                @Override
                public void getDatumCallBack(String isSuccess, String json) {
                    // On success only the exact body "[]" is acted on, setting both the fans and
                    // followed counts to 0; other bodies leave the views unchanged, and a failure
                    // is only logged.
                    if (isSuccess.equals("taskSuccessful")) {
                        if ("[]".equals(json)){
                            mFans.setText("0");
                            mSolicitudes.setText("0");
                            return;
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

    /**
     * Sets the whole host window's alpha, for example 0.5 for a half-transparent window and 1.0 to
     * restore it; does nothing when the fragment has no activity.
     */
    public void backgroundAlpha(float bgAlpha) {
        Activity activity = getActivity();
        if(activity == null)
            return;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        window.setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_IMAGE is handled, and data is expected to carry the
        // select_result list then.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra("select_result");

            // Joins each path followed by a newline, e.g. [a.jpg, b.jpg] gives a.jpg\nb.jpg\n.
            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
            }
        }
    }


}
