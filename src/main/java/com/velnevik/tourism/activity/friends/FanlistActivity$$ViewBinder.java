/*
 * Binds FanlistActivity's header, empty hint, list and right image button to the target's fields
 * by view id, and clears those fields again in unbind.
 */
package com.velnevik.tourism.activity.friends;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenuListView;

public class FanlistActivity$$ViewBinder<T extends FanlistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name when an id is missing from the layout.
   * backView is a plain View, so it takes no cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back_layout, "field 'backView'");
    target.backView = view;
    view = finder.findRequiredView(source, R.id.header_title_tv, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.header_title_tv, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.fragmen_empty_hint_tv, "field 'emptyHint'");
    target.emptyHint = finder.castView(view, R.id.fragmen_empty_hint_tv, "field 'emptyHint'");
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.title_right_img_btn, "field 'imgBtn'");
    target.imgBtn = finder.castView(view, R.id.title_right_img_btn, "field 'imgBtn'");
  }

  /**
   * Nulls each bound field so the activity no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.backView = null;
    target.titleView = null;
    target.emptyHint = null;
    target.listView = null;
    target.imgBtn = null;
  }
}
