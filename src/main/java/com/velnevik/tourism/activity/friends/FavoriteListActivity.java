/*
 * Shows a paged list of the activities a user has favorited, for the user id passed in the intent,
 * with a title chosen by whether that id is the logged-in user. A refresh resets mPage to 1 and
 * replaces the list. A load increments mPage and appends the next page. Refreshes come from
 * pull-to-refresh and from every onResume; loads come from RefreshLayout and a text_more click.
 * All of them go through initData, which posts results into activityBeans, the list shared with
 * the adapter. initView has to run before setListener and onResume, because both use the views it
 * looks up.
 */
package com.velnevik.tourism.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.adapter.FavoriteListAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {

    /**
     * Intent extra key that startActivity writes and onCreate reads back to get the user whose
     * favorites are shown.
     */
    private static final String KEY_USER_ID = "FavoriteListActivity.KEY_USER_ID";
    @Bind(R.id.header_title_tv)
    TextView mTitleTv;
    private RefreshLayout swipe_container;
    private ListView fragment_ziyou_lv;
    private FavoriteListAdapter ziYouAdapter;
    /**
     * The adapter is built over this same list object, so initData changes it in place and then
     * notifies the adapter.
     */
    private List<ActivityBean> activityBeans;
    /**
     * 1-based page index: refresh resets it to 1, each load increments it before the request, and
     * a failed load decrements it back.
     */
    private int mPage = 1;
    private int pageSize = 10;
    private String token;
    private String userId;

    /**
     * Entry point; an empty or missing userId makes the new screen finish immediately in onCreate.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        ButterKnife.bind(this);
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        token = UserHelper.getUserToken(this);
        String currUsrId = UserHelper.getUserId(this);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        // With no user id there is nothing to request, so the screen closes before any view or
        // listener is set up.
        if (TextUtils.isEmpty(userId)) {
            finish();
        } else {
            // Matching the logged-in user's id picks the own-favorites title; any other id gets
            // the other-user title.
            if (userId.equals(currUsrId)) {
                mTitleTv.setText("我的收藏");
            } else {
                mTitleTv.setText("Ta的收藏");
            }
            initView();
            setListener();
        }
    }

    public void setListener() {
        fragment_ziyou_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CompanyDetailsActivity.class);
                // The position indexes activityBeans directly, which lines up with the adapter
                // rows because the adapter wraps the same list. The cast requires ActivityBean to
                // be Serializable to go in the "data" extra.
                intent.putExtra("data", (Serializable) activityBeans.get(position));
                startActivity(intent);
            }
        });

    }

    public void initView() {
        fragment_ziyou_lv = (ListView) findViewById(R.id.fragment_ziyou_lv);
        swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadListener(this);
        swipe_container.setChildView(fragment_ziyou_lv);
        activityBeans = new ArrayList<>();
        ziYouAdapter = new FavoriteListAdapter(activityBeans, this, token);
        fragment_ziyou_lv.setAdapter(ziYouAdapter);
        swipe_container.setColorSchemeResources(R.color.google_red);
    }

    /**
     * loadOrrefresh selects the mode: 0 replaces the list and stops the refresh spinner, 1 appends
     * and stops the loading indicator, and any other value appends and touches neither. For
     * example, after two loads mPage is 3, so the request asks for page 3 with 10 entries.
     */
    public void initData(final RefreshLayout swipe_container, int page, int pageSize, final int loadOrrefresh) {

        ActivityTool.getInstance().sendGetFavoriteActivitiesRequest(this, token, userId, page, pageSize, new ActivityTool.ActivityRequestListener() {
            @Override
            public void getResponse(String tag, String json) {

                Log.e("---tag:" + tag, "---json:" + json);

                // Only a "taskSuccessful" tag with non-empty JSON counts as a result, and the body
                // is parsed as a JSON array of ActivityBean.
                if (tag.equals("taskSuccessful") && !TextUtils.isEmpty(json)) {
                    List<ActivityBean> favoriteBeans = JSONObject.parseArray(json, ActivityBean.class);
                    if (loadOrrefresh == 1) {
                        activityBeans.addAll(favoriteBeans);
                    } else if (loadOrrefresh == 0) {
                        // Clearing only when the reply arrives keeps the old rows visible while a
                        // refresh is pending.
                        activityBeans.clear();
                        activityBeans.addAll(favoriteBeans);
                    } else {
                        activityBeans.addAll(favoriteBeans);
                    }
                    ziYouAdapter.notifyDataSetChanged();
                    if (loadOrrefresh == 1) {
                        swipe_container.setLoading(false);
                    } else if (loadOrrefresh == 0) {
                        swipe_container.setRefreshing(false);
                    }
                } else {
                    // For example, a failed load of page 3 sets mPage back to 2, so the next
                    // onLoad increments it to 3 again.
                    if (loadOrrefresh == 1) {
                        // The page was not loaded, so the next load asks for it again.
                        mPage--;
                        swipe_container.setLoading(false);
                    } else if (loadOrrefresh == 0) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 and replaces the list, including the first resume after
        // onCreate. Posting defers this to the view's message queue, so the spinner is turned on
        // after the current lifecycle call returns.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
                mPage = 1;
                initData(swipe_container, mPage, pageSize, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                onBackPressed();
                break;
            // Fetches the next page the same way onLoad does, but turns the loading indicator on
            // first.
            case R.id.text_more:
                swipe_container.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_container.setLoading(true);
                        mPage++;
                        initData(swipe_container, mPage, pageSize, 1);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // Load callback registered in initView; the increment happens before the request, and
        // initData undoes it if the load fails.
        mPage++;
        initData(swipe_container, mPage, pageSize, 1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh callback: starts again from page 1, and on success the fetched page
        // replaces the list.
        mPage = 1;
        initData(swipe_container, mPage, pageSize, 0);
    }
}
