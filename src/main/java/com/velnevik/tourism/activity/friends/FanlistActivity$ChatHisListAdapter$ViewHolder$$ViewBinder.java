/*
 * Fills a fan-list row holder's avatar, name, unread and signature fields with views from the row
 * layout by id, and nulls them in unbind.
 */
package com.velnevik.tourism.activity.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

public class FanlistActivity$ChatHisListAdapter$ViewHolder$$ViewBinder<T extends FanlistActivity.ChatHisListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in the row view passed as source; castView converts the view to the field's
   * type and names the field in its error if it can't.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.conv_item_img, "field 'itemImg'");
    target.itemImg = finder.castView(view, R.id.conv_item_img, "field 'itemImg'");
    view = finder.findRequiredView(source, R.id.conversation_type_name, "field 'itemNameInfoTv'");
    target.itemNameInfoTv = finder.castView(view, R.id.conversation_type_name, "field 'itemNameInfoTv'");
    view = finder.findRequiredView(source, R.id.item_unread_notify, "field 'itemUnreadTv'");
    target.itemUnreadTv = finder.castView(view, R.id.item_unread_notify, "field 'itemUnreadTv'");
    view = finder.findRequiredView(source, R.id.conversation_content_tv, "field 'itemSignTV'");
    target.itemSignTV = finder.castView(view, R.id.conversation_content_tv, "field 'itemSignTV'");
  }

  /**
   * Unbinding drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.itemImg = null;
    target.itemNameInfoTv = null;
    target.itemUnreadTv = null;
    target.itemSignTV = null;
  }
}
