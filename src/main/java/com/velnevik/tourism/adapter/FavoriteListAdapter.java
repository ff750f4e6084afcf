/*
 * Favorites list adapter. Each item_ziyou_list row is filled from one ActivityBean: the author's
 * name, age, area and avatar, the creation date, the date range, the description, the counts of
 * members, views and comments, a route built from the from and to values, and a disabled grid of
 * photos. Rows are reused through ViewHolder.get, so the route rows and the photo adapter are
 * rebuilt on each bind.
 */
package com.velnevik.tourism.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.MathUtil;
import com.velnevik.tourism.viewcomponent.CustomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FavoriteListAdapter extends AppBaseAdapter<ActivityBean> {

    /**
     * These private fields hide the same-named ones in AppBaseAdapter, and getViewHolder reads
     * these. The constructor sets them to the same objects it passes to super.
     */
    private List<ActivityBean> list = new ArrayList<>();
    private Activity context;
    private String mUserToken;

    public FavoriteListAdapter(List<ActivityBean> list, Activity context, String mUserToken) {
        super(list, context);
        this.list=list;
        this.context = context;
        this.mUserToken =mUserToken;
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=ViewHolder.get(context,convertView,parent,R.layout.item_ziyou_list);
        CustomImageView userIcon=(CustomImageView)holder.findViewById(R.id.item_ziyou_icon);
        TextView userName=(TextView)holder.findViewById(R.id.item_ziyou_name);
        TextView userAge=(TextView)holder.findViewById(R.id.item_ziyou_userage);
        TextView pubCity=(TextView)holder.findViewById(R.id.item_ziyou_pubcity);
        TextView pubTime=(TextView)holder.findViewById(R.id.item_ziyou_pubtime);
        TextView during=(TextView)holder.findViewById(R.id.item_ziyou_during);
        TextView content=(TextView)holder.findViewById(R.id.item_ziyou_content);
        TextView join=(TextView)holder.findViewById(R.id.item_ziyou_join);
        TextView tv_eyes= (TextView) holder.findViewById(R.id.tv_eyes);
        TextView comms=(TextView)holder.findViewById(R.id.item_ziyou_comms);
        LinearLayout layout_trip= (LinearLayout) holder.findViewById(R.id.layout_trip);
        GridView gv_photo= (GridView) holder.findViewById(R.id.gv_photo);
        // The photo grid is made non-clickable and disabled, so it does not react to taps on the
        // row.
        gv_photo.setClickable(false);
        gv_photo.setPressed(false);
        gv_photo.setEnabled(false);

        ActivityBean bean=list.get(position);
        String from=bean.getActivity().getFrom();
        String to=bean.getActivity().getTo();
        // Each ';'-separated destination becomes one route row, and only the first row shows the
        // from value. Example: "A;B;C" gives three rows.
        String[] parts = to.split(";");


        // Old route rows from a recycled holder must be cleared first; otherwise they pile up.
        layout_trip.removeAllViews();
        for (int i=0;i<parts.length;i++){
            View view=LayoutInflater.from(context).inflate(R.layout.layout_from_to_item,null);
            if(i==0){
                TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
                tv_from.setVisibility(View.VISIBLE);
                tv_from.setText(from);
            }
            TextView tv_to= (TextView) view.findViewById(R.id.tv_to);
            tv_to.setText(parts[i]);
            layout_trip.addView(view);
        }

        userName.setText(bean.getAuthor().getNickname());
        // MathUtil.getAge turns the author's birthday into an age, and that number is shown as
        // text.
        userAge.setText(String.valueOf(MathUtil.getAge(bean.getAuthor().getBirthday())));
        pubCity.setText(bean.getAuthor().getArea());

        pubTime.setText(MathUtil.formatDate(bean.getActivity().getCreateAt()));

        Calendar c= Calendar.getInstance();
        c.setTime(new Date(bean.getActivity().getStartDate()));//设置起时时间
        // The end date is start plus period - 1 days. Past the year's last day it rolls into the next
        // year.
        c.set(Calendar.DAY_OF_YEAR,c.get(Calendar.DAY_OF_YEAR)+bean.getActivity().getPeriod()-1);//增加天数
        during.setText(MathUtil.formatDate(bean.getActivity().getStartDate())+"——"+MathUtil.formatDate(c));
        content.setText(bean.getActivity().getDescription());
        // The join count is the size of the members list, so getMembers must not return null;
        // getComments below has the same requirement.
        join.setText("已有"+bean.getMembers().size()+"人加入");
        tv_eyes.setText(""+bean.getActivity().getViewed());
        comms.setText(String.valueOf(bean.getComments().size()));
        ImageLoader.getInstance().displayImage(bean.getAuthor().getAvatarUrl(),userIcon, ImageLoaderUtils.getHeadOptions());
        // A fresh PreviewAdapter is set on each bind, so a recycled grid never shows the previous
        // item's photos.
        gv_photo.setAdapter(new PreviewAdapter(context,list.get(position).getPhotos()));
        return holder;
    }
}
