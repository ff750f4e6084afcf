/*
 * Connects a FragmentRecommend's views to its fields. bind looks up each required view by id in
 * the source, casts it into the matching field, and gives the search icon a debouncing click
 * listener that forwards the tap to onSearchClick. unbind sets the same four fields back to null.
 * The fields can only be used between a call to bind and a call to unbind.
 */
package com.velnevik.tourism.activity.maintabs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnevik.tourism.R;

public class FragmentRecommend$$ViewBinder<T extends FragmentRecommend> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any id that is missing from the layout, and the quoted description
   * names the field in the error. The layout must therefore contain all four ids.
   */
  @Override public void bind(final ButterKnife.Finder finder,final T target,Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycleView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recommend_search_ico, "field 'searchIco' and method 'onSearchClick'");
    target.searchIco = finder.castView(view, R.id.recommend_search_ico, "field 'searchIco'");
    // DebouncingOnClickListener ignores quick repeat taps, so a burst of clicks does not reach
    // onSearchClick once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSearchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.destion_input_edt, "field 'searchEdt'");
    target.searchEdt = finder.castView(view, R.id.destion_input_edt, "field 'searchEdt'");
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
    target.searchIco = null;
    target.searchEdt = null;
  }
}
