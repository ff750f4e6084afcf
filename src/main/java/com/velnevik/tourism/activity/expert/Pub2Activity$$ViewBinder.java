/*
 * Binds the view with id rv_image to Pub2Activity's mRecyclerView field during bind, and fails if
 * that view is missing; unbind clears the field again.
 */
package com.velnevik.tourism.activity.expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnevik.tourism.R;

public class Pub2Activity$$ViewBinder<T extends com.velnevik.tourism.activity.expert.Pub2Activity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what findRequiredView and castView report when the view is missing
    // or of the wrong type.
    view = finder.findRequiredView(source, R.id.rv_image, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_image, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
