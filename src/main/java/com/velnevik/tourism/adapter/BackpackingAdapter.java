/*
 * List adapter for activities. Each row shows the first photo, a date range from the start date
 * across the period, the description, and a trip route. The route is built from the activity's
 * from value and its to value split on ';'. Rows are reused through ViewHolder.get, so every
 * dynamic part is rebuilt on each bind.
 */
package com.velnevik.tourism.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.ActivityPhotoBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.MathUtil;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BackpackingAdapter extends AppBaseAdapter<ActivityBean> {

    public BackpackingAdapter(List<ActivityBean> list, Activity context) {
        super(list, context);
        this.list=list;
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=ViewHolder.get(context,convertView,parent, R.layout.item_backpacking_list);
        ImageView iv_photo= (ImageView) holder.findViewById(R.id.iv_photo);
        LinearLayout layout_trip= (LinearLayout) holder.findViewById(R.id.layout_trip);
        TextView tv_date= (TextView) holder.findViewById(R.id.tv_date);
        TextView tv_description= (TextView) holder.findViewById(R.id.tv_description);

        ActivityBean.ActivityEntity entity=list.get(position).getActivity();
        List<ActivityPhotoBean> photos = list.get(position).getPhotos();
        // The photo loads only when at least one photo exists, and only the first one is shown.
        if(photos!=null&&photos.size()!=0){
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuScaledImgPath(context,photos.get(0).getPhotoUrl()),iv_photo, ImageLoaderUtils.getPreviewOptions());
        }

        Calendar c= Calendar.getInstance();
        c.setTime(new Date(entity.getStartDate()));//设置起时时间

        // A lenient Calendar rolls DAY_OF_YEAR past year end into the next year. Example: Dec 30
        // (day 364, non-leap) + 6 - 1 = 369, which becomes Jan 4.
        c.set(Calendar.DAY_OF_YEAR,c.get(Calendar.DAY_OF_YEAR)+entity.getPeriod()-1);//增加天数
        // The range text is the formatted start date, the separator, and the end date computed
        // above.
        tv_date.setText(MathUtil.formatDate(entity.getStartDate())+"——"+MathUtil.formatDate(c));
        tv_description.setText(entity.getDescription());

        String from=entity.getFrom();
        String to=entity.getTo();
        // Each ';'-separated segment becomes one route row. Example: from "X" and to "A;B" give
        // two rows, "X A" and "B", because only the first row reveals the from text.
        String[] parts = to.split(";");


        // The holder may be recycled from another item, so its old route rows are removed before
        // new ones are added.
        layout_trip.removeAllViews();
        for (int i=0;i<parts.length;i++){
            View view= LayoutInflater.from(context).inflate(R.layout.layout_from_to_item,null);
            if(i==0){
                TextView tv_from= (TextView) view.findViewById(R.id.tv_from);
                tv_from.setVisibility(View.VISIBLE);
                tv_from.setText(from);
            }
            TextView tv_to= (TextView) view.findViewById(R.id.tv_to);
            tv_to.setText(parts[i]);
            layout_trip.addView(view);
        }
        return holder;
    }
}
