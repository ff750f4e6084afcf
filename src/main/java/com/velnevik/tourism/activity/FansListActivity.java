/*
 * Loads the signed-in user's followers from the server and lists them; tapping one opens that
 * user's profile, marked as coming from the fans list. sendNetwork reads the user id and token
 * saved under "loginMessage". If either is empty, it shows a connection-error notice instead of
 * sending a request. A successful reply is parsed into FollowListBean items, stored in a field
 * that the click handler also reads, and handed to the adapter.
 */
package com.velnevik.tourism.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.OtherUserDatumActivity;
import com.velnevik.tourism.adapter.FollowAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.FollowListBean;
import com.velnevik.tourism.module.network.FollowRequestTool;
import com.velnevik.tourism.utils.TourismUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FansListActivity extends BaseActivity implements View.OnClickListener {
    private View mAddRl;
    private ListView mListView;
    private View mBackRl;
    private TextView mTitleTv;
    private FollowAdapter mAdapter;
    private List<FollowListBean> mCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_list_activity);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.foolow_list_activity_lv);
        mAddRl = findViewById(R.id.header_add_layout);
        mBackRl = findViewById(R.id.header_back_layout);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        // Hides the header add button. Its click listener is still attached in initListener.
        mAddRl.setVisibility(View.GONE);
        // The adapter is created here, before initData sends the request, so the reply handler
        // always finds it ready.
        mAdapter = new FollowAdapter(this);
    }

    private void initData() {
        sendNetwork();
        mTitleTv.setText(TourismUtils.getString(R.string.fans_list));
    }


    private void initListener() {
        mAddRl.setOnClickListener(this);
        mBackRl.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is null until a successful reply. A failed reply leaves it null, so
                // taps do nothing.
                if (mCategoryList != null) {
                    Log.i("testLog","OtherUserId : " + mCategoryList.get(position).getUserId());
                    Intent intent = new Intent(FansListActivity.this,OtherUserDatumActivity.class);
                    // The "tag" extra marks the launch as coming from the fans list.
                    // AddFriendActivity opens the same profile page without it.
                    intent.putExtra("tag","Fans");
                    intent.putExtra("otherId",""+mCategoryList.get(position).getUserId());
                    startActivity(intent);
                }
            }
        });

    }

    private void sendNetwork() {
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String mUserToken = sp.getString("UserToken", "");
        String mUserId = sp.getString("UserId", "");

        // Both values must be non-empty. For example, a user with no stored "UserId" gets the
        // default "" and sees the error notice instead.
        if (mUserId != null && !"".equals(mUserId) && mUserToken != null && !"".equals(mUserToken)) {
            try {
                FollowRequestTool.getInstance().sendFollowersRequest(this, mUserToken, mUserId, new FollowRequestTool.FollowRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        // Only the "taskSuccessful" tag is parsed; any other tag is just logged
                        // and the list stays unchanged. Unlike the search reply, this reply
                        // already is an object that holds "categoryList".
                        if (tag.equals("taskSuccessful")) {
                            Log.i("testLog","FollowListActivity json  : " + json);
                            JSONObject jsonObject = JSONObject.parseObject(json);
                            mCategoryList = JSONObject.parseArray(jsonObject.getString("categoryList"), FollowListBean.class);

                            mAdapter.getData(mCategoryList);
                            mListView.setAdapter(mAdapter);

                        } else {
                            Log.i("testLog","getFans 请求失败");
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            SVProgressHUD.showInfoWithStatus(this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()) {
             case R.id.header_back_layout:
                 finish();
                break;
             // Opens the add-friend search page.
             case R.id.header_add_layout:
                 startActivity(new Intent(this,AddFriendActivity.class));
                 break;
             default:
                 break;
         }
    }
}
