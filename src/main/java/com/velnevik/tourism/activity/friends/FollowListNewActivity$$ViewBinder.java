/*
 * Connects FollowListNewActivity's layout to its view fields through ButterKnife. bind looks up
 * each view by id in source and casts it to the field's type. unbind clears the same five fields
 * so the activity stops holding the views.
 */
package com.velnevik.tourism.activity.friends;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenuListView;

public class FollowListNewActivity$$ViewBinder<T extends FollowListNewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that quotes the given field string if the id is absent
   * from source, and castView fails if the view has the wrong type. Each lookup stands alone, so
   * their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // backView is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.header_back_layout, "field 'backView'");
    target.backView = view;
    view = finder.findRequiredView(source, R.id.header_title_tv, "field 'titleView'");
    target.titleView = finder.<TextView>castView(view, R.id.header_title_tv, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.fragmen_empty_hint_tv, "field 'emptyHint'");
    target.emptyHint = finder.<TextView>castView(view, R.id.fragmen_empty_hint_tv, "field 'emptyHint'");
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
    target.listView = finder.<SwipeMenuListView>castView(view, R.id.fragment_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.title_right_img_btn, "field 'imgBtn'");
    target.imgBtn = finder.<ImageButton>castView(view, R.id.title_right_img_btn, "field 'imgBtn'");
  }

  /**
   * This must clear every field that bind sets, so a field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.backView = null;
    target.titleView = null;
    target.emptyHint = null;
    target.listView = null;
    target.imgBtn = null;
  }
}
