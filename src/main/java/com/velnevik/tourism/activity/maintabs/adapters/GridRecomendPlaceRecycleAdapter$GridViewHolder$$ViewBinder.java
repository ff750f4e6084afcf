/*
 * Binds a grid recommend-place holder to its layout: bind finds each required view by id in source
 * and casts it into itemImg or itemDesTv, and unbind clears both fields to null.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;

public class GridRecomendPlaceRecycleAdapter$GridViewHolder$$ViewBinder<T extends GridRecomendPlaceRecycleAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted text names the field in the error findRequiredView raises when the id is not
		// found.
		view = finder.findRequiredView(source, R.id.item_img, "field 'itemImg'");
		target.itemImg = finder.castView(view, R.id.item_img, "field 'itemImg'");
		view = finder.findRequiredView(source, R.id.item_destination_tv, "field 'itemDesTv'");
		target.itemDesTv = finder.castView(view, R.id.item_destination_tv, "field 'itemDesTv'");
	}

	@Override public void unbind(T target) {
		target.itemImg = null;
		target.itemDesTv = null;
	}
}
