/*
 * Binds and releases the two views of a RecommendUserAdapter.GridViewHolder: bind looks up the
 * image and caption views in the item layout by ID and assigns them to the holder's fields, and
 * unbind clears them again.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;

/**
 * ButterKnife configuration 配置
 */
public class RecommendUserAdapter$GridViewHolder$$ViewBinder<T extends RecommendUserAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each view is looked up, then cast to its field's type; the quoted text names the target
        // field in any lookup error.
        View view;
        view = finder.findRequiredView(source, R.id.item_img, "field 'headImg'");
        target.headImg = finder.castView(view, R.id.item_img, "field 'headImg'");
        view = finder.findRequiredView(source, R.id.item_destination_tv, "field 'itemDesTv'");
        target.itemDesTv = finder.castView(view, R.id.item_destination_tv, "field 'itemDesTv'");
    }

    @Override
    public void unbind(T target) {
        target.headImg = null;
        target.itemDesTv = null;
    }
}
