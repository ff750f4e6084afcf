/*
 * Hosts a FragmentZuTuan in search mode. The static launcher puts the keyword under "search", and
 * onCreate passes it on to the fragment as the "to" argument together with "key" 1.
 */
package com.velnevik.tourism.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.fragment.FragmentZuTuan;

/**
 * 按目的地搜索组团：FragmentZuTuan 的搜索模式
 */
public class GroupTourSearchListActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Same launcher shape as DestinationSearchListActivty; a null keyword is passed through and
     * reaches the fragment as a null "to".
     */
    public static void showSearchActivty(Context context, String keyword) {
        Intent intent = new Intent(context, GroupTourSearchListActivty.class);
        intent.putExtra("search", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_group_search);
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        // Arguments are set before the fragment is added, so they are in place by the time the
        // fragment reads them.
        FragmentZuTuan fragment = new FragmentZuTuan();
        Bundle b = new Bundle();
        b.putInt("key", 1);
        b.putString("to", getIntent().getStringExtra("search"));
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
        }
    }
}
