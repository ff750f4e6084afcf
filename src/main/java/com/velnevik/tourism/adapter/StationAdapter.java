package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.FootPrintsBean;

import java.util.ArrayList;

/**
 * 足迹列表：每行显示目的地和旅行时间。
 */
public class StationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FootPrintsBean.DataEntity> list;

    public StationAdapter(Context context, ArrayList<FootPrintsBean.DataEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FootPrintsBean.DataEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_station_list, parent, false);
            holder = new ViewHolder();
            holder.tv_destination = (TextView) convertView.findViewById(R.id.item_station_destination_tv);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_station_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FootPrintsBean.DataEntity entity = list.get(position);
        holder.tv_destination.setText(entity.getDestination());
        holder.tv_time.setText(entity.getTravelTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_destination;
        TextView tv_time;
    }
}
