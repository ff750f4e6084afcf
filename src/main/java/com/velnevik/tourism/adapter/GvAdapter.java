/*
 * Grid adapter whose items are drawable resource ids. Each item_gv cell, reused through
 * ViewHolder.get, shows its entry with setImageResource.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnevik.tourism.R;

import java.util.List;

public class GvAdapter extends AppBaseAdapter<Integer> {

    public GvAdapter(List<Integer> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=ViewHolder.get(context,convertView,parent,R.layout.item_gv);
        ImageView iv=(ImageView)holder.findViewById(R.id.item_gv_iv);
        // Each Integer must be a valid drawable resource id, or setImageResource cannot resolve
        // it.
        iv.setImageResource(list.get(position));

        return holder;
    }
}
