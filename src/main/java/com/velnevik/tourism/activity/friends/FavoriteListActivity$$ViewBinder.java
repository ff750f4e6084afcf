/*
 * Binds the header title view to the activity's mTitleTv field on bind, with the finder treating
 * that view as required, and clears the field on unbind.
 */
package com.velnevik.tourism.activity.friends;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class FavoriteListActivity$$ViewBinder<T extends FavoriteListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.header_title_tv, "field 'mTitleTv'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference means the field is null after unbinding.
    target.mTitleTv = null;
  }
}
