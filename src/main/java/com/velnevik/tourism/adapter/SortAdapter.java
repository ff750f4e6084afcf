/*
 * Shows province names grouped by first letter. Each row has a letter header, and a linear scan
 * from the top of the list finds the first row with the same sort letter; only that row shows the
 * header.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.SortModel;

import java.util.List;

/**
 * 按首字母分组的省份列表，每组第一行上方显示字母。The list must already be sorted.
 */
public class SortAdapter extends AppBaseAdapter<SortModel> {

    public SortAdapter(Context context, List<SortModel> list) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_sort_list);
        TextView tv_letter = holder.findViewById(R.id.item_sort_letter_tv);
        SortModel model = list.get(position);
        // 每个字母的第一行显示字母
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            tv_letter.setVisibility(View.VISIBLE);
            tv_letter.setText(model.getSortLetters());
        } else {
            tv_letter.setVisibility(View.GONE);
        }
        ((TextView) holder.findViewById(R.id.item_sort_name_tv)).setText(model.getName());
        return holder;
    }

    /**
     * 第一次出现该首字母的位置，没有则为 -1
     */
    public int getPositionForSection(int section) {
        // Linear in the list length and run once per bound row. Only the first character of each
        // sort string is compared, and section is that char widened to int.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
