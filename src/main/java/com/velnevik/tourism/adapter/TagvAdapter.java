/*
 * Shows string tags in grid cells, restyling cells from position 12 onward and hiding cells whose
 * tag is empty.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevik.tourism.R;

import java.util.List;

public class TagvAdapter extends AppBaseAdapter<String> {


    public TagvAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_tag_gv);
        TextView tv = holder.findViewById(R.id.item_tag_tv);
        // Cells at position 12 and beyond get white text and the tagselect background; cells at
        // lower positions are not restyled here.
        if (position>11){
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.tagselect);
        }
        // An empty string hides the label with GONE rather than showing a blank cell. Any other
        // value makes it visible again, which matters when a reused cell was hidden before.
        if ("".equals(list.get(position))){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(list.get(position));
        }
        return holder;
    }
}
