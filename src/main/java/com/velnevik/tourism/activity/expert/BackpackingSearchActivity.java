/*
 * Hosts the backpacker search flow in one container. It shows either the search form
 * (BackpackingSearchFragment) or, when started with a "search" keyword, the FragmentZiYou results
 * directly. Every fragment is added through changeFragment onto the back stack. onBackPressed
 * walks that stack, closing the screen instead of emptying the container.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.fragment.FragmentZiYou;

/**
 * 背包客搜索
 */
public class BackpackingSearchActivity extends BaseActivity implements View.OnClickListener {
    private BackpackingSearchFragment backpackingSearchFragment;
    private FragmentManager mFragmentManager;
    // header
    private AppCompatImageButton header_back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_backpacking_search);
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // With a "search" extra, the results open directly, using the keyword as destination.
        // Otherwise the search form is shown first. After a recreation (a rotation) the system has
        // restored the fragments and their back stack already, so none is added.
        if (savedInstanceState == null && intent.hasExtra("search")) {
            String search = intent.getStringExtra("search");
            showFragmentZiyou(search);
        } else if (savedInstanceState == null) {
            backpackingSearchFragment = new BackpackingSearchFragment();
            changeFragment(backpackingSearchFragment);
        }
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
    }

    /**
     * Arguments for the results fragment are "key" 1 and the keyword as "to"; no origin, date or
     * gender is passed.
     */
    public void showFragmentZiyou(String keyword) {
        FragmentZiYou mFragmentZiYou = new FragmentZiYou();
        Bundle b = new Bundle();
        b.putInt("key", 1);
        b.putString("to", keyword);
        mFragmentZiYou.setArguments(b);
        changeFragment(mFragmentZiYou);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back-stack entry, so popping it would leave an empty
        // container; with one entry or none, the screen closes instead. For example, the form
        // followed by the results gives 2 entries: the first back returns to the form and the
        // second finishes the screen.
        if (mFragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Using add rather than replace keeps the previous fragment in the container under the new
     * one, and addToBackStack lets back undo the add.
     */
    public void changeFragment(Fragment mFragment) {
        mFragmentManager.beginTransaction()
                .add(R.id.layout_content, mFragment)
                .addToBackStack(null)
                .commit();
    }
}
