/*
 * Lets the user type search text and lists the matching users; tapping a row opens that user's
 * profile page. onCreate finds the views, sets up data, then attaches listeners, and the later
 * steps rely on the views found first. Pressing search on the keyboard sends the text and the
 * stored login token through SearchUserTool. The asynchronous reply is wrapped, parsed into
 * FollowListBean items and shown in the list in place of the default placeholder. The parsed list
 * lives in a field that both the reply handler and the row click handler read.
 */
package com.velnevik.tourism.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.friends.OtherUserDatumActivity;
import com.velnevik.tourism.adapter.FollowAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.FollowListBean;
import com.velnevik.tourism.module.network.SearchUserTool;
import com.velnevik.tourism.utils.TourismUtils;
import com.zhy.autolayout.AutoLayout;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * AddFriend页面
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener {
    private TextView mTitleTv;
    private ListView mFriendLv;
    private View mBackRl;
    private EditText mSearchEd;
    /**
     * Placeholder layout, shown until the first search reply arrives.
     */
    private LinearLayout mDefaultLL; //Default图
    private FollowAdapter mFollowAdapter; //好友列表适配器
    /**
     * Holds the results of the latest search. It is null until a reply is parsed.
     */
    private List<FollowListBean> mCategoryList;  //好友列表的Bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLayout.getInstance().auto(this,true);
        setContentView(R.layout.activity_add_friend);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mBackRl = findViewById(R.id.header_back_layout);
        mDefaultLL = (LinearLayout) findViewById(R.id.activity_add_friend_default_ll);
        mSearchEd = (EditText) findViewById(R.id.search_vague_ed);
        mFriendLv = (ListView) findViewById(R.id.activity_add_friend_lv);
    }

    private void initData() {
        // The placeholder stays visible until a reply hides it in onEditorAction.
        mDefaultLL.setVisibility(View.VISIBLE);
        mTitleTv.setText(TourismUtils.getString(R.string.add_friend));
        // Makes the keyboard offer a search action, which onEditorAction listens for.
        mSearchEd.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mFollowAdapter = new FollowAdapter(this);

    }

    private void initListener() {

        mBackRl.setOnClickListener(this);
        mSearchEd.setOnEditorActionListener(this);
        mFriendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list stays null until the first search reply, so taps before then do
                // nothing. After that, position indexes the same list that was given to the
                // adapter.
                if (mCategoryList != null) {
                    Intent intent = new Intent(AddFriendActivity.this,OtherUserDatumActivity.class);
                    // The user id is turned into a String by concatenation and passed as the
                    // "otherId" extra.
                    intent.putExtra("otherId",""+mCategoryList.get(position).getUserId());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back area closes the page.
            case R.id.header_back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String searchText = v.getText().toString();
        // A search is sent for IME_NULL or search actions: the keyboard's search key passes no
        // KeyEvent, the Enter key passes its key-down event.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH  ) {
            if( event == null || event.getAction() == KeyEvent.ACTION_DOWN){
                Log.i("testLog","search TEXT!" + searchText);

                // Empty text sends no request. Whitespace-only text such as "  " is still sent.
                if (searchText != null && !"".equals(searchText)) {
                    // The token is read from the "loginMessage" preferences. If it was never
                    // stored, "" is sent as is.
                    SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", MODE_PRIVATE);
                    String userToken = sharedPreferences.getString("UserToken", "");
                    try {
                        SearchUserTool.getInstance().sendVagueSearch(this, userToken, searchText, new SearchUserTool.SearchUserToolListener() {
                            @Override
                            public void getResponse(String tag, String json) {
                                // Wraps the raw array reply in an object so it can be read by key
                                // below. For example, a reply [{...}] becomes {categoryList :
                                // [{...}]}.
                                String s = " {categoryList : " + json + "}";

                                // Swaps the placeholder for the list as soon as any reply arrives,
                                // before parsing.
                                mDefaultLL.setVisibility(View.GONE);
                                mFriendLv.setVisibility(View.VISIBLE);
                                // The response is an array of FollowListBean entries, read from the
                                // "categoryList" wrapper built above.
                                JSONObject jsonObject = JSONObject.parseObject(s);
                                mCategoryList = JSONObject.parseArray(jsonObject.getString("categoryList"), FollowListBean.class);
                                // The adapter gets the new list before it is attached again, so
                                // each search replaces the earlier results.
                                mFollowAdapter.getData(mCategoryList);
                                mFriendLv.setAdapter(mFollowAdapter);

                                // Runs after every reply, but the empty view is installed only the
                                // first time.
                                setEmptyView();

                                Log.i("testLog", "AddFriendActivity json: " + json);

                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure while building the request is only logged, and the
                        // screen stays unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    private void setEmptyView() {
        // The empty view is added once, beside the list in its frame, so the list can show it.
        if (mFriendLv.getEmptyView() == null) {
            LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_empty_view, null);
            ((ViewGroup) mFriendLv.getParent()).addView(view);
            mFriendLv.setEmptyView(view);
        }
    }
}
