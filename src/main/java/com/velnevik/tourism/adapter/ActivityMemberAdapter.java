/*
 * Grid adapter for company members. Each cell is obtained through ViewHolder.get with the
 * gv_member_item layout, then shows the member's avatar as a thumbnail loaded by ImageLoader with
 * the head display options, and the member's nickname.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.CompanyDetailsBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityMemberAdapter extends AppBaseAdapter<CompanyDetailsBean.MembersEntity> {

    public ActivityMemberAdapter(List<CompanyDetailsBean.MembersEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=ViewHolder.get(context,convertView,parent,R.layout.gv_member_item);
        ImageView iv= (ImageView) holder.findViewById(R.id.iv_head);
        TextView tv= (TextView) holder.findViewById(R.id.tv_name);

        // The raw avatar URL is turned into a thumbnail path by QiniuImageUtil before ImageLoader
        // fetches it.
        ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(context,list.get(position).getAvatarUrl()),iv, ImageLoaderUtils.getHeadOptions());
        tv.setText(list.get(position).getNickname());

        return holder;
    }
}
