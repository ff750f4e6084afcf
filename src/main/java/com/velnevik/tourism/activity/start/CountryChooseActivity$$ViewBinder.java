/*
 * Finds the views CountryChooseActivity needs by resource id and stores them in the activity's
 * fields. It also routes clicks on the back header layout to the activity's onClick through a
 * debouncing listener. bind runs when the activity calls ButterKnife.bind(this) in onCreate, and
 * unbind clears the same four fields. Each lookup goes through findRequiredView, so a layout that
 * lacks one of these ids fails at bind time.
 */
package com.velnevik.tourism.activity.start;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnevik.tourism.R;
import com.velnevik.tourism.viewcomponent.SideBar;

// Generated code from Butter Knife. Do not modify!
public class CountryChooseActivity$$ViewBinder<T extends com.velnevik.tourism.activity.start.CountryChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.header_title_tv, "field 'titleTv'");
    target.titleTv = finder.<TextView>castView(view, R.id.header_title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.sidebar_letter_hint, "field 'sidebarLetterHint'");
    target.sidebarLetterHint = finder.<TextView>castView(view, R.id.sidebar_letter_hint, "field 'sidebarLetterHint'");
    view = finder.findRequiredView(source, R.id.contact_sidrbar, "field 'sideBar'");
    target.sideBar = finder.<SideBar>castView(view, R.id.contact_sidrbar, "field 'sideBar'");
    // The header layout is looked up only to attach the click handler, so no field holds it and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.header_back_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields releases the activity's view references; the click listener set on the
   * header layout is left in place.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.titleTv = null;
    target.sidebarLetterHint = null;
    target.sideBar = null;
  }
}
