package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.SortModel;

import java.util.List;

/**
 * 按首字母分组的省份列表，每组第一行上方显示字母。The list must already be sorted.
 */
public class SortAdapter extends BaseAdapter {

    private Context context;
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_list, parent, false);
            holder = new ViewHolder();
            holder.tv_letter = (TextView) convertView.findViewById(R.id.item_sort_letter_tv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_sort_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        // 每个字母的第一行显示字母
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(model.getSortLetters());
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(model.getName());
        return convertView;
    }

    /**
     * 第一次出现该首字母的位置，没有则为 -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView tv_letter;
        TextView tv_name;
    }
}
