/*
 * Fills the four view fields of the grid section holder from its item layout, and clears them
 * again. bind looks up each required view by its resource id and casts the typed ones through the
 * finder; the quoted field name is used in the finder's error message. unbind sets every field
 * back to null so the holder keeps no views.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class RecommendAdapter$GridRecycleHolder$$ViewBinder<T extends RecommendAdapter.GridRecycleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_more_view, "field 'moreView'");
    target.moreView = view;
    view = finder.findRequiredView(source, R.id.type_name_tv, "field 'typeTv'");
    target.typeTv = finder.castView(view, R.id.type_name_tv, "field 'typeTv'");
    view = finder.findRequiredView(source, R.id.type_name_right_tv, "field 'moreTv'");
    target.moreTv = finder.castView(view, R.id.type_name_right_tv, "field 'moreTv'");
    view = finder.findRequiredView(source, R.id.recommend_grid_recycleview, "field 'gridRecycleView'");
    target.gridRecycleView = finder.castView(view, R.id.recommend_grid_recycleview, "field 'gridRecycleView'");
  }

  @Override public void unbind(T target) {
    target.moreView = null;
    target.typeTv = null;
    target.moreTv = null;
    target.gridRecycleView = null;
  }
}
