/*
 * Fills one grid cell per group member with an avatar and a nickname. Cells are reused through the
 * base adapter's ViewHolder.get, and Universal Image Loader fetches the avatar asynchronously into
 * the cell.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.GroupDetailsBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapter extends AppBaseAdapter<GroupDetailsBean.Member> {


    public MemberAdapter(List<GroupDetailsBean.Member> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.gv_member_item);
        ImageView iv = holder.findViewById(R.id.iv_head);
        TextView tv = holder.findViewById(R.id.tv_name);
        // The raw avatar URL goes through QiniuImageUtil with the context before loading, so the
        // loader fetches that path rather than the stored one, with the head display options.
        ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(context,list.get(position).getAvatarUrl()),iv, ImageLoaderUtils.getHeadOptions());
        tv.setText(list.get(position).getNickname());

        return holder;
    }

}
