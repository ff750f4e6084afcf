/*
 * Binds each comment entry of a company's details to one row showing the author's avatar,
 * nickname, content and relative post time. The base adapter supplies the list, the context and
 * row reuse through ViewHolder.get, and this class only fills one row per call.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.bean.CompanyDetailsBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.RelativeDateFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class LvAllMessagesAdapter extends AppBaseAdapter<CompanyDetailsBean.CommentsEntity>{



    public LvAllMessagesAdapter(List<CompanyDetailsBean.CommentsEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // bean is final so the anonymous click listener below can capture it.
        final CompanyDetailsBean.CommentsEntity bean = list.get(position);

        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.lv_all_messages_item);
        ImageView iv_header =  holder.findViewById(R.id.iv_header);
        TextView tv_name =  holder.findViewById(R.id.tv_name);
        TextView tv_time =  holder.findViewById(R.id.tv_time);
        TextView tv_content =  holder.findViewById(R.id.tv_content);
        ImageLoader.getInstance().displayImage(bean.getAvatarUrl(), iv_header, ImageLoaderUtils.getHeadOptions());

        // A fresh listener is set on every bind, so a recycled row opens the profile of the entry
        // it now shows, not one it showed earlier.
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到个人主页;
                FriendsProfileActivty.startActivity(context, bean.getCreateBy() + "");
            }
        });
        tv_content.setText(bean.getContent());
        tv_name.setText(bean.getNickname());
        // getCreateAt is treated as milliseconds since the epoch and wrapped in a Date, so
        // RelativeDateFormat can describe it against the current time.
        Date d = new Date();
        d.setTime(bean.getCreateAt());
        tv_time.setText(RelativeDateFormat.format(d));
        return holder;
    }

}
