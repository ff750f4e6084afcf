/*
 * Inflates another user's profile layout and looks up its section rows: photos, footprints,
 * details, authentication, follow, fans and collect. Only the follow row gets a click listener,
 * set in initData. onClick has no case for any id, so that tap does nothing.
 */
package com.velnevik.tourism.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;

public class OtherUserActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mPhotoRl;
    private RelativeLayout mFootPrintsRl;
    private RelativeLayout mDatumRl;
    private RelativeLayout mAuthenticationRl;
    private RelativeLayout mFollowRl;
    private RelativeLayout mFansRl;
    private RelativeLayout mCollectRl;
    /**
     * Assigned only in initData, from the same view id as mFollowRl.
     */
    private RelativeLayout mFoolowRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user_activity);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        mPhotoRl = (RelativeLayout) findViewById(R.id.other_user_activity_rl_photos);
        mFootPrintsRl = (RelativeLayout) findViewById(R.id.other_user_activity_footprints_rl);
        mDatumRl = (RelativeLayout) findViewById(R.id.other_user_activity_datum);
        mAuthenticationRl = (RelativeLayout) findViewById(R.id.other_user_activity_authentication);
        mFollowRl = (RelativeLayout) findViewById(R.id.other_user_activity_follow);
        mFansRl = (RelativeLayout) findViewById(R.id.other_user_activity_fans);
        mCollectRl = (RelativeLayout) findViewById(R.id.other_user_activity_collect);
    }

    private void initData() {

        // This finds the follow row again, so mFoolowRl and mFollowRl refer to the same view.
        mFoolowRl = (RelativeLayout) findViewById(R.id.other_user_activity_follow);
        mFoolowRl.setOnClickListener(this);
    }

    private void initListener() {


    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
    }
}
