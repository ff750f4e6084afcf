/*
 * Hosts two swipeable pages under a sliding tab strip: page 0 shows FragmentZiYou and page 1
 * FragmentZuTuan, both built by the nested TravelPageAdapter through the child fragment manager.
 * The header title follows the selected page, and the add button, which opens PubActivity, is
 * visible only on page 0.
 */
package com.velnevik.tourism.activity.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.PubActivity;
import com.velnevik.tourism.fragment.FragmentZiYou;
import com.velnevik.tourism.fragment.FragmentZuTuan;
import com.velnevik.tourism.viewcomponent.PagerSlidingTab;

/**
 * 结伴界面
 */
public class FragmentPartner extends Fragment implements View.OnClickListener{
    private TextView tvTitle;
    private View addRl;

    private ViewPager vp;
    private PagerSlidingTab indicator_filter;
    private TravelPageAdapter mPageAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner,null);
        initView(view);
        return view;
    }

    public void initView(View view){
        tvTitle = (TextView) view.findViewById(R.id.header_title_tv);
        addRl = view.findViewById(R.id.header_add_layout);
        addRl.setOnClickListener(this);
        // The first title and button state are set here because ViewPager does not call
        // onPageSelected for the page shown at start.
        tvTitle.setText("自由约伴");//默认标题
        tvTitle.setVisibility(View.VISIBLE);
        addRl.setVisibility(View.VISIBLE);

        vp = (ViewPager) view.findViewById(R.id.fragment_partner_vp);
        indicator_filter = (PagerSlidingTab) view.findViewById(R.id.indicator_filter);
        // 设置适配器
        mPageAdapter = new TravelPageAdapter(getChildFragmentManager());
        // The adapter was built on the child fragment manager because the pages are nested inside
        // this fragment.
        vp.setAdapter(mPageAdapter);
        // With only two pages, a limit of 1 keeps both page fragments alive at all times.
        vp.setOffscreenPageLimit(1);
        // Bound after setAdapter so the pager already has its pages when the tab strip attaches.
        indicator_filter.setViewPager(vp);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The titles set here match TravelPageAdapter.titles; any position other than 0 or
                // 1 changes nothing.
                switch (position){
                    case 0: tvTitle.setText("自由约伴");
                        addRl.setVisibility(View.VISIBLE);
                        break;
                    case 1: tvTitle.setText("达人带队");
                        addRl.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_add_layout:
                startActivity(new Intent(getContext(),PubActivity.class));
                break;
        }
    }
    /**
     * Static, so it holds no reference to the outer fragment; the titles array alone fixes the
     * page count at two.
     */
    private static class TravelPageAdapter extends FragmentPagerAdapter {
        private static final String[] titles = {"自由约伴", "达人带队"};

        public TravelPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1, or the array index throws.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so each page is normally built once; every position other than 0 gets
            // FragmentZuTuan.
            Fragment f;
            switch (position) {
                case 0: f = new FragmentZiYou();
                    break;
                default: //1
                    f = new FragmentZuTuan();
                    break;
            }
            return f;
        }
    }
}
