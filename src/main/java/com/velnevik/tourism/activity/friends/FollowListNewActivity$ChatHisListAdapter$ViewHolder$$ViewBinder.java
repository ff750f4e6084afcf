/*
 * Fills the four view fields of a FollowListNewActivity list-row ViewHolder from a row view. bind
 * finds each view by id inside source and casts it. unbind clears the same fields.
 */
package com.velnevik.tourism.activity.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class FollowListNewActivity$ChatHisListAdapter$ViewHolder$$ViewBinder<T extends FollowListNewActivity.ChatHisListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in the row layout that source holds, or findRequiredView fails and names
   * the field string in its error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.conv_item_img, "field 'itemImg'");
    target.itemImg = finder.<ImageView>castView(view, R.id.conv_item_img, "field 'itemImg'");
    view = finder.findRequiredView(source, R.id.conversation_type_name, "field 'itemNameInfoTv'");
    target.itemNameInfoTv = finder.<TextView>castView(view, R.id.conversation_type_name, "field 'itemNameInfoTv'");
    view = finder.findRequiredView(source, R.id.item_unread_notify, "field 'itemUnreadTv'");
    target.itemUnreadTv = finder.<TextView>castView(view, R.id.item_unread_notify, "field 'itemUnreadTv'");
    view = finder.findRequiredView(source, R.id.conversation_content_tv, "field 'itemSignTV'");
    target.itemSignTV = finder.<TextView>castView(view, R.id.conversation_content_tv, "field 'itemSignTV'");
  }

  /**
   * This clears the same four fields that bind sets, and no others.
   */
  @Override public void unbind(T target) {
    target.itemImg = null;
    target.itemNameInfoTv = null;
    target.itemUnreadTv = null;
    target.itemSignTV = null;
  }
}
