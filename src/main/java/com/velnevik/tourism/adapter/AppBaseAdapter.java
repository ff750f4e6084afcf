/*
 * Base for list adapters over a caller-supplied list. getView delegates to the subclass's
 * getViewHolder and returns the holder's root view. ViewHolder.get reuses a recycled row by
 * reading its holder back from the view tag, and findViewById caches child views in a SparseArray,
 * so each id is searched once per row.
 */
package com.velnevik.tourism.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表adapter：子类只需在 getViewHolder 中用 ViewHolder.get 取得条目并填充数据。
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    /**
     * Stored as given, so changes the caller makes to the list show up after notifyDataSetChanged.
     */
    protected List<T> list;
    protected Context context;

    public AppBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it says nothing about which item sits at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses must obtain their holder through ViewHolder.get, since only holders created
        // there are stored in the row's tag.
        return getViewHolder(position, convertView, parent).getConvertView();
    }

    public abstract ViewHolder getViewHolder(int position, View convertView, ViewGroup parent);

    /**
     * Kept in the row's tag; caches the child views already looked up.
     */
    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // Storing the holder in the tag is what lets get recover it when the row is recycled.
            convertView.setTag(this);
        }

        /**
         * Inflates layoutId when convertView is null, otherwise returns the holder it carries.
         */
        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            if (convertView == null) {
                return new ViewHolder(context, parent, layoutId);
            }
            // Assumes the recycled view was inflated by this class; a view carrying another tag
            // fails the cast. layoutId is not compared, which suits adapters with a single row
            // layout.
            return (ViewHolder) convertView.getTag();
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            // An id that is missing from the row caches null, so it is searched again on the next
            // call.
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: if the caller's V does not match the actual view type, the
            // ClassCastException appears at the call site.
            return (V) view;
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
