package com.velnevik.tourism.viewcomponent.swiplistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, left to right. SwipeMenuCreator fills it for each row.
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public Context getContext() {
        return mContext;
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
