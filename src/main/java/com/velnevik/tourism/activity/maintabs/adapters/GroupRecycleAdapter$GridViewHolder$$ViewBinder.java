/*
 * Binds a group-tour holder to its layout: bind finds the eight required views by id in source and
 * casts each into the holder field of the same name, and unbind sets all eight fields back to
 * null.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;

public class GroupRecycleAdapter$GridViewHolder$$ViewBinder<T extends GroupRecycleAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * Every lookup is required, so a layout lacking any of these ids makes findRequiredView fail
	 * before the later fields are set. castView converts each view it finds to the field's
	 * declared type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_photo_title, "field 'tv_photo_title'");
		target.tv_photo_title = finder.castView(view, R.id.tv_photo_title, "field 'tv_photo_title'");
		view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
		target.tv_description = finder.castView(view, R.id.tv_description, "field 'tv_description'");
		view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo'");
		target.iv_photo = finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
		view = finder.findRequiredView(source, R.id.tv_old_price, "field 'tv_old_price'");
		target.tv_old_price = finder.castView(view, R.id.tv_old_price, "field 'tv_old_price'");
		view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
		target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
		view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
		target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
		view = finder.findRequiredView(source, R.id.tv_eyes, "field 'tv_eyes'");
		target.tv_eyes = finder.castView(view, R.id.tv_eyes, "field 'tv_eyes'");
	}

	/**
	 * Clearing the fields drops the holder's references to the views.
	 */
	@Override public void unbind(T target) {
		target.tv_photo_title = null;
		target.tv_description = null;
		target.iv_photo = null;
		target.tv_old_price = null;
		target.tv_price = null;
		target.tv_title = null;
		target.tv_time = null;
		target.tv_eyes = null;
	}
}
