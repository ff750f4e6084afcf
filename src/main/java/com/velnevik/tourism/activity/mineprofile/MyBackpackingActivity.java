/*
 * Lists the travel-companion groups a user started and the ones they joined, on two tabs over a
 * ViewPager. startActivity rejects an empty user id with a toast; otherwise the id travels in the
 * KEY_USER_ID extra. onCreate compares that id with the logged-in user's id to choose first-person
 * or third-person titles. It then hands the id to TravelPageAdapter, which builds one
 * BackpackingFragment per tab on demand, passing the id and a type flag.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.fragment.BackpackingFragment;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.viewcomponent.PagerSlidingTab;

public class MyBackpackingActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_USER_ID = "KEY_USER_ID";

    private String mTargetUserId; //目标用户id
    private String mUserToken;
    private String currUserId;

    private AppCompatImageButton header_back_layout;


    public static void startActivity(Context activity, String mUserId) {
        if(TextUtils.isEmpty(mUserId)){
            ToastUtil.showTextToast(activity, "未获取到用户信息");
        }else {
            Intent intent = new Intent();
            intent.setClass(activity, MyBackpackingActivity.class);
            intent.putExtra(KEY_USER_ID,mUserId);
            activity.startActivity(intent);
        }
    }

    private ViewPager vp_backpacking;
    private TravelPageAdapter mPageAdapter;
    private PagerSlidingTab indicator_filter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_my_backpacking);
        Intent intent = getIntent();
        header_back_layout= (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
        mTargetUserId = intent.getStringExtra(KEY_USER_ID);
        //获取当前用户
        mUserToken = UserHelper.getUserToken(this);
        currUserId = UserHelper.getUserId(this);
        vp_backpacking = (ViewPager) findViewById(R.id.vp_backpacking);
        indicator_filter = (PagerSlidingTab) findViewById(R.id.indicator_filter);
        TextView titleTv = (TextView) findViewById(R.id.header_title_tv);
        String[] tabTitles = null;
        // When the logged-in id equals the target id, the screen shows the viewer's own groups and
        // uses first-person wording.
        if (currUserId.equals(mTargetUserId)) {
            titleTv.setText("我的约伴");
            tabTitles = new String[]{"我发起的结伴", "我参加的结伴"};
        }else {
            titleTv.setText("Ta的约伴");
            tabTitles = new String[]{"Ta发起的结伴", "Ta参加的结伴"};
        }
        mPageAdapter = new TravelPageAdapter(getSupportFragmentManager());
        // Titles must be set before setAdapter, because getCount reads titles.length. Both arrays
        // here have two entries, which matches the size of the adapter's fragment cache.
        mPageAdapter.setTitles(tabTitles);
        mPageAdapter.setUserId(mTargetUserId);
        vp_backpacking.setAdapter(mPageAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // tabs.
        vp_backpacking.setOffscreenPageLimit(1);
        indicator_filter.setViewPager(vp_backpacking);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout :
                finish();
        }
    }


    /**
     * The fragment array is sized in the constructor from the default two titles. Titles set later
     * must not outnumber it, or getItem would index past the array.
     */
    private static class TravelPageAdapter extends FragmentPagerAdapter {

        private String[] titles = {"我发起的结伴", "我参加的结伴",};

        private Fragment[] fragment = null;

        private String userId;

        public TravelPageAdapter (FragmentManager fm) {
            super(fm);
            fragment = new Fragment[titles.length];
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setTitles(String[] titles) { this.titles = titles; }

        // 0: 发起的结伴, 1: 参加的结伴
        protected int getType(final int itemPosition) {
            // Position 1 maps to type 1 (joined groups); every other position, including 0, maps
            // to 0 (started groups).
            int type = 0;
            switch (itemPosition) {
                case 1:
                    type = 1;
                    break;
            }
            return type;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each position's fragment is created once and then cached. Its arguments carry the
            // user id under "mUserId" and the type under "flag", so position 1 gets flag 1.
            if (fragment[position] == null) {
                fragment[position] = new BackpackingFragment();
                Bundle args = new Bundle();
                args.putString("mUserId", userId);
                args.putInt("flag", getType(position));
                fragment[position].setArguments(args);
            }
            return fragment[position];
        }
    }
}
