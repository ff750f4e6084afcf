/*
 * Hosts the group-tour search flow as a stack of fragments in layout_content. The search form
 * comes first, and the form pushes result fragments through changeFragment. Back pops one fragment
 * at a time and closes the screen once only the form is left.
 */
package com.velnevik.tourism.activity.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;

public class GroupSearchActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatImageButton header_back_layout;
    private GroupSearchFragment groupSearchFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_group_search);
        mFragmentManager = getSupportFragmentManager();
        // After a recreation (a rotation) the system has restored the fragments and their back
        // stack already, so the search form is added only on a fresh start.
        if (savedInstanceState == null) {
            groupSearchFragment = new GroupSearchFragment();
            changeFragment(groupSearchFragment);
        }
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // One entry means only the search form remains. Finishing here keeps Back from popping it
        // and leaving an empty container.
        if (mFragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Adds rather than replaces, so earlier fragments stay in the container beneath the new one.
     * Each add goes on the back stack so Back can undo it.
     */
    public void changeFragment(Fragment mFragment) {
        mFragmentManager.beginTransaction().add(R.id.layout_content, mFragment).addToBackStack(null).commit();
    }
}
