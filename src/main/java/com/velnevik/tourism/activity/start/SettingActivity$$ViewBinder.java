/*
 * Binds SettingActivity's views for ButterKnife. bind finds the title and version TextViews by id
 * and stores them in the activity's fields. It then gives four views a debounced click listener,
 * and each listener forwards to onViewClick, which branches on the clicked view's id. The
 * description string passed to findRequiredView names the field or method in the error that
 * ButterKnife reports when an id is absent from the layout.
 */
package com.velnevik.tourism.activity.start;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnevik.tourism.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.setting_curr_version_tv, "field 'versionNameTv'");
    target.versionNameTv = finder.castView(view, R.id.setting_curr_version_tv, "field 'versionNameTv'");
    view = finder.findRequiredView(source, R.id.header_back_layout, "method 'onViewClick'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap on one of
    // these views reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onViewClick( p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_cache_clear_view, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onViewClick( p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_check_update, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onViewClick( p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_btn_logout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onViewClick( p0);
      }
    });
  }

  /**
   * Only the two view fields are cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.versionNameTv = null;
  }
}
