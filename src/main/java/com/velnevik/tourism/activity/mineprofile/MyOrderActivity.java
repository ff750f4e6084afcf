/*
 * Shows the user's orders in a list with pull-to-refresh and load-more. onResume and onRefresh
 * call initData in mode 0, and onLoad calls it in mode 1. initData fetches the orders through
 * GroupTool using the token stored in preferences. It parses the JSON reply, keeps only paid and
 * refund orders, and writes them into orderBeans, the list that OrderAdapter also reads. It then
 * updates the adapter and stops the matching spinner. Tapping a row sends that order to
 * OrderDetailsActivity.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.OrderDetailsActivity;
import com.velnevik.tourism.adapter.OrderAdapter;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.MyOrderResponse;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{

    private AppCompatTextView header_title_tv;
    private AppCompatImageButton header_back_layout;
    private OrderAdapter mAdapter;
    private RefreshLayout swipe_container;
    /**
     * Page counter: reset to 1 by each refresh and raised by one on each load-more.
     */
    private int mPage=1;
    private int mPageSize=10;
    private ListView lv_order;
    /**
     * Backing list owned by this activity and handed to OrderAdapter, so the adapter sees changes
     * once it is notified.
     */
    private List<MyOrderResponse> orderBeans;
    private String mUserToken;
    private String mUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_my_order);

        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        mUserToken = sp.getString("UserToken", "");
        mUserId = sp.getString("UserId", "");

        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText("我的订单");
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);

        swipe_container = (RefreshLayout) findViewById(R.id.swipe_container);

        lv_order = (ListView) findViewById(R.id.lv_order);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                // The position indexes orderBeans, the same list the adapter shows; the cast needs
                // MyOrderResponse to be Serializable to fit in the Intent.
                intent.putExtra("MyOrderResponse", (Serializable) orderBeans.get(position));
                startActivity(intent);
            }
        });

        swipe_container.setChildView(lv_order);
        orderBeans = new ArrayList<MyOrderResponse>();
        mAdapter = new OrderAdapter(orderBeans,this);
        lv_order.setAdapter(mAdapter);

        swipe_container.setColorSchemeResources(R.color.google_red);
        // Starts disabled; the first load comes from the refresh posted in onResume.
        swipe_container.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
        }
    }

    /**
     * 加载数据
     * @param swipe_container
     * @param pageStart
     * @param pageSize
     * @param loadOrrefresh
     */
    public void initData(final RefreshLayout swipe_container, int pageStart, int pageSize, final int loadOrrefresh){
        // Long.parseLong throws NumberFormatException if the stored user id is empty or not a
        // decimal number.
        GroupTool.getInstance().getMyOrder(MyOrderActivity.this, mUserToken, Long.parseLong(UserHelper.getUserId(mContext)),new GroupTool.GroupRequestListener(){
            @Override
            public void getResponse(String tag, String response) {
                if("taskSuccessful".equals(tag) && !TextUtils.isEmpty(response)){
                    // 解析返回的数据
                    final List<MyOrderResponse> mList = JSONArray.parseArray(response, MyOrderResponse.class);
                    List<MyOrderResponse> temp = new ArrayList<>();
                    // 只保留已支付、退款中和已退款的订单
                    for (MyOrderResponse order : mList){
                        // Status is lowercased before matching, so "PAID" or "Refunded" are kept
                        // too; any other status is dropped from the page.
                        switch (order.getOrderStatus().toLowerCase()){
                            case "paid":
                            case "refund":
                            case "refunded":
                                temp.add(order);
                        }
                    }

                    // 上拉加载  添加数据
                    if (loadOrrefresh ==1 ){
                        orderBeans.addAll(temp);
                    }
                    // 下拉刷新  覆盖数据
                    else if (loadOrrefresh ==0 ){
                        orderBeans.clear();
                        orderBeans.addAll(temp);

                    }
                    // 默认  添加数据
                    else {
                        orderBeans.addAll(temp);

                    }

                    // Rows are only redrawn after orderBeans has changed; without this call the
                    // ListView would keep showing the old contents.
                    mAdapter.notifyDataSetChanged();
                    // Only modes 0 and 1 stop a spinner, so a call with another mode leaves both
                    // indicators as they were.
                    if(loadOrrefresh==1){
                        swipe_container.setLoading(false);
                    }
                    else if(loadOrrefresh==0){
                        swipe_container.setRefreshing(false);
                    }

                }
                else{
                    // On failure or an empty reply the list stays as it was; only the spinner is
                    // stopped so the user can try again.
                    if(loadOrrefresh==1){
                        swipe_container.setLoading(false);
                    }
                    else if(loadOrrefresh==0){
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 默认刷新
        swipe_container.post(new Runnable(){
            @Override
            public void run(){
                swipe_container.setRefreshing(true);
                mPage = 1;
                initData(swipe_container,mPage,mPageSize,0);
            }
        });
    }

    @Override
    public void onLoad() {
        // The page number goes up before the request, so the second load-more asks for page 3.
        mPage++;
        initData(swipe_container, mPage,mPageSize,1);

    }

    @Override
    public void onRefresh() {
        mPage=1;
        initData(swipe_container,mPage,mPageSize,0);

    }
}
