/*
 * Shows activities in a pull-to-refresh list that loads more pages, or shows a single search
 * result when the arguments carry key 1. In list mode, onResume, pull-to-refresh, onLoad and the
 * text_more click all call initData. initData asks ActivityTool for one page, parses it with Gson
 * and either replaces or extends activityBeans, the list that ZiYouAdapter was built over. mPage
 * is the page cursor these callers share. In search mode, onActivityCreated turns paging off and
 * fills the same list once from searchActivity. Tapping a row opens CompanyDetailsActivity with
 * that item.
 */
package com.velnevik.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.BackpackingSearchActivity;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.adapter.ZiYouAdapter;
import com.velnevik.tourism.base.BaseFragment;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.ActivityData;
import com.velnevik.tourism.module.network.ActivityTool;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自由行fragment
 */
public class FragmentZiYou extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,View.OnClickListener {

    /**
     * The page number is 1-based. It goes up by one for each load-more, back down when that
     * load-more fails, and is reset to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * Number of items asked for in each page request; every initData call passes it on unchanged.
     */
    private int pageSize = 10;
    private RefreshLayout swipe_container;
    private ListView fragment_ziyou_lv;
    /**
     * Backing list shared with ZiYouAdapter. It is created once in initView and then changed in
     * place, so notifyDataSetChanged is enough and the adapter is never rebuilt. Row click
     * positions index straight into it.
     */
    private List<ActivityBean> activityBeans;
    private ZiYouAdapter ziYouAdapter;
    /**
     * Login token read in onCreateView from the "loginMessage" preferences; it is an empty string
     * when nothing is stored. It goes to the adapter and to every page request.
     */
    private String token;
    private Button btn_search;
    private RelativeLayout layout_empty;
    /**
     * Mode taken from the arguments. getInt gives 0 when the key is absent, so only an explicit 1
     * selects search mode. onResume, onLoad and onRefresh test it to skip paging.
     */
    private int key;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views and the adapter used below
        // already exist.
        Bundle bundle = getArguments();
        if(bundle!=null){
            key = bundle.getInt("key");
            String from = bundle.getString("from");
            String gender = bundle.getString("gender");
            String to = bundle.getString("to");
            String startDate = bundle.getString("startDate");

            if(key==1){
                // A search returns one list with no pages, so pull-to-refresh is switched off and
                // the search button is hidden.
                swipe_container.setEnabled(false);
                btn_search.setVisibility(View.GONE);
                ActivityTool.getInstance().searchActivity(mActivity, UserHelper.getUserToken(mActivity), from, to, startDate, gender, new ActivityTool.ActivityRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        // The empty placeholder is attached only once the search has answered. It
                        // therefore shows when the search fails or finds nothing, not while the
                        // request is still running.
                        fragment_ziyou_lv.setEmptyView(layout_empty);
                        if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(json)) {
                            // ActivityData expects an object with a data field. Wrapping turns a
                            // body such as [{...},{...}] into {"data": [{...},{...}]}, which
                            // getData() then returns as the list.
                            String mData = "{\"data\": " + json + "}";
                            ActivityData data = new Gson().fromJson(mData, ActivityData.class);
                            List<ActivityBean> mList = data.getData();
                            // A null or empty result leaves the current list and adapter
                            // untouched.
                            if (mList != null&&!mList.isEmpty()) {
                                activityBeans.clear();
                                activityBeans.addAll(mList);
                                ziYouAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

            }else {
                btn_search.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zi_you,container,false);
        // The preferences are read before initView because the adapter is built there with this
        // token.
        SharedPreferences sp = getActivity().getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
        token = sp.getString("UserToken", "");
        // initView must run before setListener, which attaches to the list view that initView
        // finds.
        initView(view);
        setListener();
        return view;
    }

    public void setListener(){
        fragment_ziyou_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyDetailsActivity.class);
                // The cast needs the ActivityBean instance to be Serializable at run time;
                // otherwise it throws ClassCastException.
                intent.putExtra("data", (Serializable) activityBeans.get(position));
                startActivity(intent);
            }
        });
    }

    public void initView(View view){
        layout_empty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        fragment_ziyou_lv = (ListView) view.findViewById(R.id.fragment_ziyou_lv);
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadListener(this);
        // The refresh layout is given the list view as its child.
        swipe_container.setChildView(fragment_ziyou_lv);
        activityBeans = new ArrayList<>();
        ziYouAdapter = new ZiYouAdapter(activityBeans, mActivity, token);
        fragment_ziyou_lv.setAdapter(ziYouAdapter);

        swipe_container.setColorSchemeResources(R.color.google_red);
    }

    /**
     * page and pageSize go into the request as they are. With loadOrrefresh 1 the page is appended
     * and the loading footer stops. With 0 the list is replaced and the refresh spinner stops. Any
     * other value appends with no duplicate check and leaves both indicators alone. The
     * swipe_container parameter hides the field, and the callers here pass the field.
     */
    public void initData(final RefreshLayout swipe_container, int page, int pageSize, final int loadOrrefresh) {
        ActivityTool.getInstance().sendGetActivitiesRequest(getActivity(), token, page, pageSize, new ActivityTool.ActivityRequestListener() {
            @Override
            public void getResponse(String tag, String json) {
                // Logs the tag and body of every response at error level.
                Log.e("---tag:"+tag,"---json:"+json);
                if (tag.equals("taskSuccessful") && !TextUtils.isEmpty(json)) {
                    // Same wrapping as in the search callback, so Gson can map the array onto
                    // ActivityData.
                    String mData = "{\"data\": " + json + "}";
                    ActivityData data = new Gson().fromJson(mData, ActivityData.class);
                    List<ActivityBean> mList = data.getData();
                    if (loadOrrefresh == 1) {//加载
                        // If every item of a non-empty page is already in the list (as judged by
                        // equals), the page is dropped. A repeated page then leaves the list as it
                        // was instead of doubling it. An empty page adds nothing.
                        if (mList.size() != 0 && activityBeans.containsAll(mList)) {
                            mList.clear();
                        }
                        activityBeans.addAll(mList);
                    } else if (loadOrrefresh == 0) {//刷新
                        activityBeans.clear();
                        activityBeans.addAll(mList);
                    } else {
                        activityBeans.addAll(mList);
                    }
                    ziYouAdapter.notifyDataSetChanged();
                    //加载
                    if (loadOrrefresh == 1) {
                        swipe_container.setLoading(false);
                    } else if (loadOrrefresh == 0) {//刷新
                        swipe_container.setRefreshing(false);
                    }
                } else {
                    // The indicator is also cleared on failure; otherwise it would keep spinning.
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (loadOrrefresh == 1) {
                        // Example: a refresh sets mPage to 1 and a load-more raises it to 2. If
                        // page 2 fails, mPage returns to 1, so the next load-more asks for page 2
                        // again.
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
        // In search mode the list keeps the search result and is not reloaded on resume.
        if(key!=1){
            // Posting defers the work to the view's message queue, so setRefreshing(true) runs
            // once the view is attached. Every resume reloads from page 1 and replaces the list.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                Intent intent = new Intent(mActivity, BackpackingSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.text_more:
                // A text_more click shows the loading footer, moves to the next page and loads it
                // in append mode.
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

    @Override
    public void onLoad() {
        if(key!=1) {
            // Load-more from the refresh layout advances the shared cursor first, so the request
            // asks for the following page.
            mPage++;
            initData(swipe_container, mPage, pageSize, 1);
        }
    }

    @Override
    public void onRefresh() {
        if(key!=1) {
            // Refresh restarts at page 1; mode 0 makes initData clear the list before adding.
            mPage = 1;
            initData(swipe_container, mPage, pageSize, 0);
        }
    }
}
