/*
 * Shows a paged, pull-to-refresh list of ActivityBean entries for the user id passed in the
 * fragment arguments, fetched through ActivityTool with one of two queries chosen by the "flag"
 * argument. onResume, onRefresh and onLoad set mPage and call initData, whose callback hands the
 * JSON to fillData. fillData parses it into activityBeans, either replacing or appending, and then
 * stops the matching refresh or load indicator. Tapping a row opens CompanyDetailsActivity with
 * that entry.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.adapter.BackpackingAdapter;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with swipe_container as both its refresh and its load listener, so pull-down ends in
 * onRefresh and load-more ends in onLoad.
 */
public class BackpackingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private RefreshLayout swipe_container;
    private ListView lv_backpacking;
    /**
     * mPage starts at 1. A refresh resets it to 1, and each load-more raises it by one before the
     * request and lowers it again when that request fails.
     */
    private int mPage = 1, mPageSize = 10; //请求页码，一页的数量
    private String mUserId, mTargetUserId;
    private String mUserToken;
    private List<ActivityBean> activityBeans;
    private BackpackingAdapter mAdapter;
    /**
     * Selects the query: 0 calls getUserCreateBackpacking, 1 calls getUserJoinBackpacking, and any
     * other value makes initData send no request. Set in onCreate, with 0 when there are no
     * arguments.
     */
    private int flag;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_backpacking, container, false);
        // The token and user id come from the "loginMessage" preferences and default to empty
        // strings when absent.
        SharedPreferences sp = getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        mUserToken = sp.getString("UserToken", "");
        mUserId = sp.getString("UserId", "");
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        lv_backpacking = (ListView) view.findViewById(R.id.lv_backpacking);

        swipe_container.setOnLoadListener(this);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setChildView(lv_backpacking);
        //设置刷新进度圈的颜色
        swipe_container.setColorSchemeResources(R.color.google_red);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is given this list object here, and fillData changes the same object in
        // place rather than assigning a new list.
        activityBeans = new ArrayList<>();
        mAdapter = new BackpackingAdapter(activityBeans, mActivity);
        lv_backpacking.setAdapter(mAdapter);

        //lv的条目点击事件
        lv_backpacking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activityBeans.get(position).getActivity().getActivityId();
                Intent intent = new Intent(mActivity, CompanyDetailsActivity.class);
                // The whole bean is sent under the extra key "data". The cast throws
                // ClassCastException at runtime unless ActivityBean implements Serializable.
                intent.putExtra("data", (Serializable) activityBeans.get(position));
                startActivity(intent);
            }
        });

        // The profile being listed comes from the "mUserId" argument, which is separate from the
        // logged-in user's id read in onCreateView.
        mTargetUserId = getArguments().getString("mUserId");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag");
        } else {
            flag = 0;
        }
    }

    /**
     * The mPage and mPageSize parameters shadow the fields, so this method only forwards them.
     * loadOrrefresh is 0 for a refresh and 1 for load-more, and it is carried unchanged into
     * fillData.
     */
    public void initData(int mPage, int mPageSize, final int loadOrrefresh) {
        if (flag == 0) {
            ActivityTool.getInstance().getUserCreateBackpacking(mActivity, mUserToken, mTargetUserId, mPage
                    , mPageSize, new ActivityTool.ActivityRequestListener() {
                        @Override
                        public void getResponse(String tag, String json) {
                            fillData(tag, json, loadOrrefresh);
                        }
                    });
        } else if (flag == 1) {
            ActivityTool.getInstance().getUserJoinBackpacking(mActivity, mUserToken, mTargetUserId, mPage, mPageSize
                    , new ActivityTool.ActivityRequestListener() {
                        @Override
                        public void getResponse(String tag, String json) {
                            fillData(tag, json, loadOrrefresh);
                        }
                    });
        }
    }

    private void fillData(String tag, String json, int loadOrrefresh) {
        // Success needs both the "taskSuccessful" tag and a non-empty body; anything else goes to
        // the failure branch.
        if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
            List<ActivityBean> mList = JSONArray.parseArray(json, ActivityBean.class);
            // A refresh (0) clears before adding, so page 1 replaces the old rows. Load-more (1)
            // appends, and any other value also appends but stops no indicator.
            if (loadOrrefresh == 1) {// 加载更多
                activityBeans.addAll(mList);
            } else if (loadOrrefresh == 0) {
                activityBeans.clear();
                activityBeans.addAll(mList);
            } else {
                activityBeans.addAll(mList);
            }
            mAdapter.notifyDataSetChanged();
            if (loadOrrefresh == 1) {// 加载更多
                swipe_container.setLoading(false);
            } else if (loadOrrefresh == 0) {// 刷新
                swipe_container.setRefreshing(false);
            }
        } else {
            if (loadOrrefresh == 1) {
                // The page that failed is asked for again by the next load-more.
                mPage--;
                swipe_container.setLoading(false);
            } else if (loadOrrefresh == 0) {
                swipe_container.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到页面时自动刷新第一页
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
                mPage = 1;
                initData(mPage, mPageSize, 0);
            }
        });
    }

    @Override
    public void onLoad() {
        // Example: after a refresh mPage is 1, and two loads ask for pages 2 and 3. If page 3
        // fails, fillData sets mPage back to 2, so the next load asks for page 3 again.
        mPage++;
        initData(mPage, mPageSize, 1);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        initData(mPage, mPageSize, 0);
    }


}
