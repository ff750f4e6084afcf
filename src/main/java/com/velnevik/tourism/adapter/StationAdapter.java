/*
 * Fills each footprint row with the entry's destination and travel time, both set as plain text on
 * every bind.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.FootPrintsBean;

import java.util.ArrayList;

/**
 * 足迹列表：每行显示目的地和旅行时间。
 */
public class StationAdapter extends AppBaseAdapter<FootPrintsBean.DataEntity> {

    public StationAdapter(Context context, ArrayList<FootPrintsBean.DataEntity> list) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_station_list);
        // Both text views are set on each bind, so a reused row never keeps stale text; a null
        // string simply leaves the view empty.
        FootPrintsBean.DataEntity entity = list.get(position);
        ((TextView) holder.findViewById(R.id.item_station_destination_tv)).setText(entity.getDestination());
        ((TextView) holder.findViewById(R.id.item_station_time_tv)).setText(entity.getTravelTime());
        return holder;
    }
}
