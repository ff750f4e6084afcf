/*
 * Shows an avatar for each search category entry in a ListView. It reuses convertView when the
 * ListView offers one and inflates the follow-list row otherwise. Entries with no avatar URL get a
 * blank placeholder; the others load through the app's own ImageLoader, with the stored path
 * appended to a fixed host prefix.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.SerachBean;
import com.velnevik.tourism.utils.ImageLoader;
import com.velnevik.tourism.utils.TourismUtils;
import com.velnevik.tourism.viewcomponent.CustomImageView;

import java.util.List;

public class SerachListAdapter extends BaseAdapter {
    private final Context context;
    private List<SerachBean.CategoryListEntity> entityList;


    public SerachListAdapter(Context context) {
        this.context=context;
    }

    /**
     * Stores the list by reference. entityList stays null until this is called, so getCount and
     * getView need setData first.
     */
    public void setData(List<SerachBean.CategoryListEntity> categoryList) {
        this.entityList=categoryList;

    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SerachBean.CategoryListEntity categoryListEntity = entityList.get(position);
        View v = convertView;
        // No holder is cached, so findViewById runs on every bind.
        if (v == null) {
            v = View.inflate(context, R.layout.item_follow_list, null);
        }
        CustomImageView civ = (CustomImageView) v.findViewById(R.id.item_follow_list_civ);
        // Null and empty URLs both count as missing. The placeholder is set explicitly, so a
        // recycled row does not keep the avatar it showed for another entry.
        if (categoryListEntity.getAvatarUrl() == null || TextUtils.isEmpty(entityList.get(position).getAvatarUrl())) {
            civ.setImageDrawable(TourismUtils.getResources().getDrawable(R.drawable.user_icon_blank_64x64));
        } else {
            ImageLoader imageLoader = TourismUtils.getImageLoader();
            // The stored avatar value is a relative path appended to a fixed host prefix. The two
            // boolean flags are passed to the app's ImageLoader as they are.
            imageLoader.loadImage("http://images.example:9000/" + entityList.get(position).getAvatarUrl(), civ, true, false);
        }
        return v;
    }
}
