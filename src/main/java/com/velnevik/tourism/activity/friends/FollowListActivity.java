/*
 * Shows the follow list of a user. That user is the one in the "otherId" extra, or the logged-in
 * user from the "loginMessage" preferences when there is no such extra. onCreate sets up views,
 * then reads the extras and sends the request, then attaches listeners, in that order. The
 * response callback takes the "categoryList" array from the reply into mCategoryList, passes it to
 * the adapter and only then attaches the adapter to the list. Tapping a row opens
 * OtherUserDatumActivity for that row's user; the header add button opens AddFriendActivity and
 * back finishes the screen.
 */
package com.velnevik.tourism.activity.friends;

import android.content.Context;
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
import com.velnevik.tourism.activity.AddFriendActivity;
import com.velnevik.tourism.adapter.FollowAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.FollowListBean;
import com.velnevik.tourism.module.network.FollowRequestTool;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 文件描述 :全部关注列表
 */
public class FollowListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a successful response is parsed; the item click handler relies on this check to
     * ignore taps before data arrives.
     */
    private List<FollowListBean> mCategoryList;
    private ListView mListView;
    /**
     * User whose follows are requested; null means the logged-in user.
     */
    private String mOtherId;
    private FollowAdapter mAdapter;
    private View mAddRl;
    private View mBackRl;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_list_activity);

        initView(); //初始化view
        initData(); //初始化数据
        initListener(); //初始化监听
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.foolow_list_activity_lv);
        mAddRl = findViewById(R.id.header_add_layout);
        mBackRl = findViewById(R.id.header_back_layout);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mAddRl.setVisibility(View.VISIBLE);
        // The adapter is created here but attached to the ListView only after data arrives in
        // sendNetwork's callback.
        mAdapter = new FollowAdapter(this);

    }

    private void initData() {
        Intent intent = getIntent();
        mOtherId = intent.getStringExtra("otherId");
        intent.getStringExtra("tag");
        // sendNetwork reads mOtherId, so it must run after the extra is read on the line above.
        sendNetwork();
        mTitleTv.setText(TourismUtils.getString(R.string.follow_list));
    }

    private void initListener() {
        mAddRl.setOnClickListener(this);
        mBackRl.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCategoryList != null) {
                    Log.i("testLog", "OtherUserId : " + mCategoryList.get(position).getUserId());
                    Intent intent = new Intent(FollowListActivity.this, OtherUserDatumActivity.class);
                    // Concatenating with "" turns the user id into a String extra under "otherId",
                    // the same key this screen reads.
                    intent.putExtra("otherId", "" + mCategoryList.get(position).getUserId());
                    startActivity(intent);
                }
            }
        });

    }

    private void sendNetwork() {
        // The token always comes from the stored login, and only the user id can be overridden;
        // missing keys default to an empty string.
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String mUserToken = sp.getString("UserToken", "");
        String mUserId;
        // A missing extra falls back to the logged-in user's id, while an empty extra is kept and
        // then rejected by the check below.
        if (mOtherId == null) {
            mUserId = sp.getString("UserId", "");
        } else {
            mUserId = mOtherId;
        }

        // Both the id and the token must be non-empty; otherwise a connection-error message is
        // shown and no request is sent.
        if (mUserId != null && !"".equals(mUserId) && mUserToken != null && !"".equals(mUserToken)) {

            try {
                FollowRequestTool.getInstance().sendFollowRequest(this, mUserToken, mUserId, new FollowRequestTool.FollowRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        if (tag.equals("taskSuccessful")) {
                            Log.i("testLog", "FollowListActivity json  : " + json);

                            try {
                                // The reply is an object whose "categoryList" field holds a JSON
                                // array of FollowListBean; a parse failure is only printed, and
                                // the list is then never attached.
                                JSONObject jsonObject = JSONObject.parseObject(json);
                                String categoryList = jsonObject.getString("categoryList");
                                mCategoryList = JSONObject.parseArray(categoryList, FollowListBean.class);
                                mAdapter.getData(mCategoryList);
                                mListView.setAdapter(mAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Any tag other than "taskSuccessful" shows a network-error toast and
                            // leaves the list empty.
                            Log.i("testLog", "getFans 请求失败");
                            ToastUtil.showTextToast(mContext, "网络异常");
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
        // Back finishes without a result, and the add button opens the add-friend screen on top of
        // this one.
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
            case R.id.header_add_layout:
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
        }
    }
}
