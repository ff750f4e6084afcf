/*
 * Grid adapter for chat members. Each gv_member_item cell shows the member's avatar, loaded by
 * ImageLoader with the head display options, and the member's nickname.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatMemberAdapter extends AppBaseAdapter<ActivityBean.MembersEntity> {

    public ChatMemberAdapter(List<ActivityBean.MembersEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=ViewHolder.get(context,convertView,parent,R.layout.gv_member_item);
        ImageView iv= (ImageView) holder.findViewById(R.id.iv_head);
        TextView tv= (TextView) holder.findViewById(R.id.tv_name);

        // Unlike ActivityMemberAdapter, the avatar path comes from getQiniuHeadThumbImgPath, which
        // takes the URL and 250 and no context.
        ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuHeadThumbImgPath(list.get(position).getAvatarUrl(),250),iv, ImageLoaderUtils.getHeadOptions());
        tv.setText(list.get(position).getNickname());

        return holder;
    }
}
