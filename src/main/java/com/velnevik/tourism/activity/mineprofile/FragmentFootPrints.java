/*
 * Shows the footprints of the user whose id arrives in the "otherId" extra, on two pages: stations
 * already visited and wished-for stations. onCreate runs initView and initData, then initListener
 * only if initData did not finish the activity because the id was missing. The radio group and the
 * ViewPager keep each other in step. Checking a button moves the pager to that button's index and
 * shows only the matching underline layout. Swiping checks the button at the new page index, which
 * fires the group listener in turn.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.adapter.FootVpAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.FootPrintsBean;
import com.velnevik.tourism.fragment.FragmentBeenStation;
import com.velnevik.tourism.fragment.FragmentWantStation;
import com.velnevik.tourism.utils.ToastUtil;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-足迹 界面
 */
public class FragmentFootPrints extends BaseActivity{


    //查询已到站点接口
    public static final int REQUEST_BEEN_STATION = 1000;
    //查询愿望站点接口
    public static final int REQUEST_WANT_STATION = 1001;

    private View mBackRl;//返回按钮
    private TextView mTitle;//标题
    private String mUserId;

    private String mData;

    private FootPrintsBean mFootPrintsBean;

    private LinearLayout mLeftRl1;
    private LinearLayout mRightRl;

    //头部bar导航
    private TextView mLeftTv, mRightTv;
    private RadioGroup mRadioGroup;
    private ViewPager vp;
    private FootVpAdapter vpAdapter;
    private List<Fragment> fragmentList;
    private FragmentManager mFragmentManager;

    private List<LinearLayout> linearLayouts;


    //参数为要查看足迹的用户id
    public static void startActivity(Activity mContext, String mUserId) {
        // The id is passed under "otherId", the key that initData reads.
        Intent intent = new Intent(mContext, FragmentFootPrints.class);
        intent.putExtra("otherId",mUserId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_footprints);
        AutoLayout.getInstance().auto(this, true);
        initView();
        initData();
        // When initData finished for an empty id, the pager has no adapter and linearLayouts is
        // null, so the listeners are not attached.
        if (!isFinishing()) initListener();
    }

    private  void initView(){

        mTitle = (TextView) findViewById(R.id.header_title_tv);
        mBackRl = findViewById(R.id.header_back_layout);
        mLeftTv = (TextView) findViewById(R.id.fragment_mine_been_station);
        mRightTv = (TextView) findViewById(R.id.fragment_mine_want_station);
        mLeftRl1 = (LinearLayout) findViewById(R.id.fragment_mine_footprints_left_rl);
        mRightRl = (LinearLayout) findViewById(R.id.fragment_mine_footprints_right_rl);

        mRadioGroup = (RadioGroup) findViewById(R.id.fragment_mine_footprints_rg);
        vp = (ViewPager) findViewById(R.id.fragment_mine_footprints_vp);
    }

    private void initData(){
        mUserId = getIntent().getStringExtra("otherId");
        if (TextUtils.isEmpty(mUserId)) {
            ToastUtil.showTextToast(mContext, "未获取到用户信息");
            finish();
        } else {
            String loginUid = UserHelper.getUserId(mContext);
            // Comparing with the logged-in id only picks the title. Both cases load the same two
            // fragments.
            if (mUserId.equals(loginUid)) {
                mTitle.setText("我的足迹");
            } else {
                mTitle.setText("Ta的足迹");
            }

            // The listeners map by index, so the fragment order, the underline layout order and
            // the radio button order must line up: index 0 is visited stations, index 1 is
            // wished-for stations.
            fragmentList = new ArrayList<Fragment>();
            FragmentBeenStation fragmentBeenStation = new FragmentBeenStation();
            fragmentList.add(fragmentBeenStation);
            FragmentWantStation wantStation = new FragmentWantStation();
            fragmentList.add(wantStation);

            linearLayouts = new ArrayList<LinearLayout>();
            linearLayouts.add(mLeftRl1);
            linearLayouts.add(mRightRl);

            mFragmentManager = getSupportFragmentManager();
            vpAdapter = new FootVpAdapter(mFragmentManager,fragmentList);
            vp.setAdapter(vpAdapter);
        }
    }

    private void initListener(){
        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFootPrints.this.finish();
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Finds the checked button's index by matching its id against each child. This
                // relies on the group's children being exactly the buttons, in the same order as
                // linearLayouts.
                for(int i = 0 ; i < radioGroup.getChildCount() ; i++ ){
                    if (radioGroup.getChildAt(i).getId() == id){
                        vp.setCurrentItem(i);
                        linearLayouts.get(i).setVisibility(View.VISIBLE);
                    } else {
                        linearLayouts.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        //初始化选中平行线
        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
        // Checking the first button fires the group listener, which selects page 0 and shows only
        // the left underline.
        rb.setChecked(true);
        //设置滑动监听
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // This feeds back into the group listener. Setting the pager to the page it is
                // already on does not select it again, so the cycle stops there.
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
                rb.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
