/*
 * Wires the ad carousel holder to its layout. bind finds the required pager and circle indicator
 * views by id and casts them into the holder's two fields, and unbind nulls both so the holder
 * drops its view references.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;
import com.viewpagerindicator.CirclePageIndicator;

public class RecommendAdapter$ViewPagerHolder$$ViewBinder<T extends RecommendAdapter.ViewPagerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
