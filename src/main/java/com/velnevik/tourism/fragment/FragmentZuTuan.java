/*
 * Lists group tours in a pull-to-refresh list that pages on demand, or shows one search result
 * when the arguments carry key 1. In list mode, onResume, onRefresh, onLoad and a text_more click
 * all go through initData. initData asks GroupTool for a page, parses the JSON array with fastjson
 * and replaces or appends to groupItemBeans, which backs ZuTuanAdapter; mPage is the page cursor
 * they share. In search mode, onActivityCreated turns paging off and fills the list once from
 * searchGroup. Tapping a row opens GroupDetailsActivity with that item.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.GroupDetailsActivity;
import com.velnevik.tourism.activity.expert.GroupSearchActivity;
import com.velnevik.tourism.adapter.ZuTuanAdapter;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 组团fragment
 */
public class FragmentZuTuan extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Token from the "loginMessage" preferences, or an empty string if none is stored. It is used
     * for the adapter and for page requests; the search call fetches its own token through
     * UserHelper.
     */
    private String mToken;
    /**
     * The page number is 1-based. It goes up by one for each load-more, back down when that
     * load-more fails, and is reset to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * Items per page, passed unchanged to every page request.
     */
    private int pageSize = 10;
    private RelativeLayout layout_empty;
    private RefreshLayout swipe_container;
    /**
     * Backing list handed to ZuTuanAdapter at creation. It is only ever cleared and refilled in
     * place, so the adapter needs only notifyDataSetChanged. onItemClick indexes it by row
     * position.
     */
    private List<GroupItemBean> groupItemBeans;
    private ZuTuanAdapter mZuTuanAdapter;
    private ListView lv_group;
    private Button btn_search;
    private int key;//key=1 表示搜索

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView has already run at this point, so the views and the adapter exist.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            key = bundle.getInt("key");
            String to = bundle.getString("to");
            String startDate = bundle.getString("startDate");
            // getInt yields 0 for a price bound that is missing from the arguments.
            int lowerPrice = bundle.getInt("lowerPrice");
            int upperPrice = bundle.getInt("upperPrice");
            if(key==1){
                // One search, one list: pull-to-refresh is turned off and the search button
                // hidden. The key check in onResume, onLoad and onRefresh then keeps paging from
                // overwriting the result.
                swipe_container.setEnabled(false);
                btn_search.setVisibility(View.GONE);
                GroupTool.getInstance().searchGroup(mActivity, UserHelper.getUserToken(mActivity), to, "", startDate,lowerPrice,upperPrice, new  GroupTool.GroupRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        // The empty layout is set only when the search responds, so it appears
                        // after a failed or empty search and not before.
                        lv_group.setEmptyView(layout_empty);
                        if("taskSuccessful".equals(tag)&&!TextUtils.isEmpty(json)){
                            // fastjson parses the body straight into a list, so no wrapping is
                            // needed here as it is with Gson.
                            List<GroupItemBean> mList = JSONArray.parseArray(json, GroupItemBean.class);
                            // A null or empty result leaves the previous contents in place.
                            if(mList!=null&&!mList.isEmpty()){
                                groupItemBeans.clear();
                                groupItemBeans.addAll(mList);
                                mZuTuanAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }else{
                // Outside search mode the button opens GroupSearchActivity.
                btn_search.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zu_tuan, container,false);
        SharedPreferences sp = getActivity().getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
        mToken = sp.getString("UserToken", "");
        layout_empty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnLoadListener(this);
        swipe_container.setOnRefreshListener(this);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        lv_group = (ListView) view.findViewById(R.id.lv_group);
        // The refresh layout is given the list view as its child.
        swipe_container.setChildView(lv_group);
        groupItemBeans = new ArrayList<>();
        mZuTuanAdapter = new ZuTuanAdapter(groupItemBeans,getActivity(), mToken);
        lv_group.setAdapter(mZuTuanAdapter);
        // The fragment itself handles row taps.
        lv_group.setOnItemClickListener(this);
        swipe_container.setColorSchemeResources(R.color.google_red);
        return view;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                Intent intent = new Intent(mActivity, GroupSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.text_more:
                // Posted to the view's queue; it shows the loading footer, advances the cursor and
                // loads that page in append mode.
                swipe_container.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_container.setLoading(true);
                                mPage++;
                        initData(swipe_container, mPage, pageSize, 1);
                    }
                });
                break;
        }
    }

    /**
     * page and pageSize go to the request unchanged. loadOrrefresh 1 appends and stops the loading
     * footer. 0 replaces the list and stops the refresh spinner. Other values append with no
     * duplicate check and leave both indicators alone. The swipe_container parameter hides the
     * field of the same name.
     */
    private void initData(final RefreshLayout swipe_container, int page, int pageSize, final int loadOrrefresh) {
        GroupTool.getInstance().sendGetGroupRequest(getActivity(), mToken, page, pageSize, new GroupTool.GroupRequestListener() {

            @Override
            public void getResponse(String tag, String json) {
                if ("taskSuccessful".equals(tag)&&!TextUtils.isEmpty(json)){
                    // The body is expected to be a JSON array of group items.
                    List<GroupItemBean> mList = JSONArray.parseArray(json,GroupItemBean.class);
                    if(loadOrrefresh==1){//加载
                        // If every item of a non-empty page is already in the list (by equals),
                        // the page is dropped. A repeated page then leaves the list as it was
                        // instead of doubling it. An empty page adds nothing.
                        if(mList.size()!=0&&groupItemBeans.containsAll(mList)){
                            mList.clear();
                        }
                        groupItemBeans.addAll(mList);
                    } else if(loadOrrefresh==0){//刷新
                        groupItemBeans.clear();
                        groupItemBeans.addAll(mList);
                    }else{
                        groupItemBeans.addAll(mList);
                    }
                    mZuTuanAdapter.notifyDataSetChanged();
                    //加载
                    if(loadOrrefresh==1){
                        swipe_container.setLoading(false);
                    }else if(loadOrrefresh==0){//刷新
                        swipe_container.setRefreshing(false);
                    }
                }else{
                    // The indicator is also cleared on failure; otherwise it would keep spinning.
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if(loadOrrefresh==1){//加载更多
                        // Example: after a refresh mPage is 1 and a load-more makes it 2. If that
                        // request fails, mPage goes back to 1, so the next attempt asks for page 2
                        // again.
                        mPage--;
                        swipe_container.setLoading(false);
                    }else if(loadOrrefresh==0){//刷新
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search mode keeps its result across resumes.
        if(key!=1) {
            // Posting defers setRefreshing(true) until the view is attached. Each resume then
            // reloads page 1 and replaces whatever was listed.
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                    mPage = 1;
                    initData(swipe_container, mPage, pageSize, 0);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(BaseApplication.getContext(), GroupDetailsActivity.class);
        // The extra key "groupItemBean" is the same argument name that JourneyFragment and
        // NoticeFragment read.
        intent.putExtra("groupItemBean",groupItemBeans.get(position));
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        if(key!=1) {
            // Advances the shared cursor before the request, so the following page is fetched.
            mPage++;
            initData(swipe_container, mPage, pageSize, 1);
        }
    }

    @Override
    public void onRefresh() {
        if(key!=1) {
            // Restarts at page 1; mode 0 makes initData clear the list before filling it.
            mPage = 1;
            initData(swipe_container, mPage, pageSize, 0);
        }
    }
}
