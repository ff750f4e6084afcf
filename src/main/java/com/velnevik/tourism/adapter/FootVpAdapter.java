/*
 * Pages over a caller-supplied list of fragments, one per page. FragmentPagerAdapter keeps each
 * fragment it has created in the FragmentManager.
 */
package com.velnevik.tourism.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 足迹页面的 ViewPager：一页一个 Fragment（去过、想去）。
 */
public class FootVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FootVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list entry as is, so list order is page order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
