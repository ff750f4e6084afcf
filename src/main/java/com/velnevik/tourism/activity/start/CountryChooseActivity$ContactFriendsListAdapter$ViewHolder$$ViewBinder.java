/*
 * Binds one country-list row for the adapter's ViewHolder. The two divider views are kept as plain
 * Views, and the letter header and the country name are cast to TextView. The ViewHolder
 * constructor runs this through ButterKnife.bind(this, view), once for each newly inflated row.
 */
package com.velnevik.tourism.activity.start;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevik.tourism.R;

// Generated code from Butter Knife. Do not modify!
public class CountryChooseActivity$ContactFriendsListAdapter$ViewHolder$$ViewBinder<T extends com.velnevik.tourism.activity.start.CountryChooseActivity.ContactFriendsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids are paired crosswise with the names: item_divide_line goes to itemDivideLineBottom
    // and item_divide_line_top goes to itemDivideLine, as in the ViewHolder's @Bind annotations.
    view = finder.findRequiredView(source, R.id.item_divide_line, "field 'itemDivideLineBottom'");
    target.itemDivideLineBottom = view;
    view = finder.findRequiredView(source, R.id.item_divide_line_top, "field 'itemDivideLine'");
    target.itemDivideLine = view;
    view = finder.findRequiredView(source, R.id.item_sort_tv, "field 'itemSortTv'");
    target.itemSortTv = finder.<TextView>castView(view, R.id.item_sort_tv, "field 'itemSortTv'");
    view = finder.findRequiredView(source, R.id.conversation_type_name, "field 'itemTypeInfoTv'");
    target.itemTypeInfoTv = finder.<TextView>castView(view, R.id.conversation_type_name, "field 'itemTypeInfoTv'");
  }

  /**
   * Clearing the fields drops this holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.itemDivideLineBottom = null;
    target.itemDivideLine = null;
    target.itemSortTv = null;
    target.itemTypeInfoTv = null;
  }
}
