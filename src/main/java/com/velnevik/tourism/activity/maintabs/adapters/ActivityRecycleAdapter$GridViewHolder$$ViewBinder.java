/*
 * Fills a GridViewHolder's seven view fields from its item view by id, and fails if any id is
 * missing from the layout. unbind nulls all seven fields. Six of the views are cast to their
 * declared types. The holder's constructor runs this once per holder through ButterKnife.bind.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;

public class ActivityRecycleAdapter$GridViewHolder$$ViewBinder<T extends ActivityRecycleAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder,final T target,Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_img, "field 'itemImg'");
    target.itemImg = finder.castView(view, R.id.item_img, "field 'itemImg'");
    view = finder.findRequiredView(source, R.id.item_date_tv, "field 'itemDateTv'");
    target.itemDateTv = finder.castView(view, R.id.item_date_tv, "field 'itemDateTv'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'");
    target.tvFrom = finder.castView(view, R.id.tv_from, "field 'tvFrom'");
    view = finder.findRequiredView(source, R.id.tv_to, "field 'tvTo'");
    target.tvTo = finder.castView(view, R.id.tv_to, "field 'tvTo'");
    view = finder.findRequiredView(source, R.id.item_eye_tv, "field 'tvEyeCount'");
    target.tvEyeCount = finder.castView(view, R.id.item_eye_tv, "field 'tvEyeCount'");
    view = finder.findRequiredView(source, R.id.item_header_icon, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.item_header_icon, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.iv_to_bg, "field 'arrowIco'");
    // No castView is needed because arrowIco is declared as a plain View, so a view of any type
    // with this id fits.
    target.arrowIco = view;
  }

  @Override public void unbind(T target) {
    target.itemImg = null;
    target.itemDateTv = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.tvEyeCount = null;
    target.imgHead = null;
    target.arrowIco = null;
  }
}
