/*
 * Shows only each company member's avatar in a grid cell, with no text and no click handling
 * bound.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.CompanyDetailsBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberHeadAdapter extends AppBaseAdapter<CompanyDetailsBean.MembersEntity> {

    
    public MemberHeadAdapter(List<CompanyDetailsBean.MembersEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.gv_icon_item);
        ImageView iv = holder.findViewById(R.id.iv_gv_icon);
        // The avatar URL goes through QiniuImageUtil with a size argument of 250 before the
        // asynchronous load, using the same head display options as the other member lists.
        ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuHeadThumbImgPath(list.get(position).getAvatarUrl(), 250), iv, ImageLoaderUtils.getHeadOptions());
        return holder;
    }
}
