/*
 * Adds only a launcher to BackpackingSearchActivity: showSearchActivty starts this subclass with
 * the keyword under "search". All screen behaviour is inherited unchanged.
 */
package com.velnevik.tourism.activity.recommend;

import android.content.Context;
import android.content.Intent;

import com.velnevik.tourism.activity.expert.BackpackingSearchActivity;

/**
 * 按目的地搜索约伴：BackpackingSearchActivity 带 "search" 时直接显示结果列表
 */
public class DestinationSearchListActivty extends BackpackingSearchActivity {

    public static void showSearchActivty(Context context, String keyword) {
        Intent intent = new Intent(context, DestinationSearchListActivty.class);
        intent.putExtra("search", keyword);
        context.startActivity(intent);
    }
}
