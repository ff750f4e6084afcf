/*
 * Shows the recommendations tab: a pull-to-refresh list filled from a "recommend" GET request,
 * plus a search box that opens a search screen. onCreateView inflates the layout, sets up the
 * header and binds the views. onActivityCreated then wires the refresh listener, layout manager
 * and adapter before making the first request, so the adapter exists before any reply arrives.
 * getRecommend runs both on start and on each pull; it parses the reply, splits its items into ad
 * and destination lists by module, and hands the result to the adapter. onDestroy unbinds the
 * views, and the reply callbacks check for that.
 */
package com.velnevik.tourism.activity.maintabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.expert.BackpackingSearchActivity;
import com.velnevik.tourism.activity.maintabs.adapters.RecommendAdapter;
import com.velnevik.tourism.activity.maintabs.beans.RecommendBean;
import com.velnevik.tourism.activity.maintabs.beans.RecommendResultBean;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.utils.ToastUtil;

import java.util.ArrayList;

public class FragmentRecommend extends Fragment  implements  SwipeRefreshLayout.OnRefreshListener{

        @Bind(R.id.refreshLayout)
        SwipeRefreshLayout refreshLayout;
        @Bind(R.id.recycleView)
        RecyclerView recyclerView;
        @Bind(R.id.recommend_search_ico)
        ImageView searchIco;
        @Bind(R.id.destion_input_edt)
        EditText searchEdt;
        /**
         * Created in onActivityCreated, so it is null until that runs.
         */
        RecommendAdapter mAdapter;
        /**
         * Holds the last successfully parsed reply. A parse that throws does not assign it, so the
         * previous value stays.
         */
        RecommendResultBean resultBean;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                // The layout is inflated with a null parent, so the root's XML layout params are
                // not resolved against the container.
                View view = inflater.inflate(R.layout.fragment_recommend,null);
                // The layout's shared header is made visible, its back button is hidden, and the
                // tab title is set.
                View headView = view.findViewById(R.id.header);
                headView.setVisibility(View.VISIBLE);
                View headBackView = view.findViewById(R.id.header_back_layout);
                headBackView.setVisibility(View.GONE);
                TextView titleTv = (TextView) view.findViewById(R.id.header_title_tv);
                titleTv.setText("推荐");

                // Fills the four annotated fields through the generated binder. They stay null
                // until this runs, and everything later relies on them.
                ButterKnife.bind(this, view);

                return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);


        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);

                refreshLayout.setOnRefreshListener(this);

                Context context = getContext();

                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(manager);

                mAdapter = new RecommendAdapter(getContext());
                recyclerView.setAdapter(mAdapter);

                // The first load happens here and not in onCreateView because it needs mAdapter
                // and the refresh listener that are set just above.
                getRecommend();
        }

        @OnClick(R.id.recommend_search_ico)
        public void onSearchClick(View view) {
                // Empty text only shows a toast. Any other text goes to BackpackingSearchActivity
                // under the "search" extra, and then the box is cleared.
                String inputContent = searchEdt.getText().toString();

                if (TextUtils.isEmpty(inputContent)) {
                        ToastUtil.showTextToast(view.getContext(), "请输入搜索地址");
                } else {

                        Intent intent = new Intent(view.getContext(), BackpackingSearchActivity.class);
                        intent.putExtra("search",inputContent);
                        view.getContext().startActivity(intent);

                        searchEdt.setText("");
                }

        }

        @Override
        public void onRefresh() {
               getRecommend();
        }

        /**
         * Builds a GET request on the "recommend" path carrying the user's token. It turns the
         * refresh spinner on and then executes. The handler turns the spinner off on both success
         * and failure.
         */
        public void getRecommend() {

                Context context = getContext();
                String userToken = UserHelper.getUserToken(context);
                UserHelper.getUserId(context);
                BaseRequest baseRequest = new BaseRequest(getActivity(), BaseRequest.RequestMethod.GET, "", "recommend");
                baseRequest.setToken(userToken);

                baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                @Override
                public void taskSuccessful(String json) {

                        Log.i("testLog","taskSuccessful json :" + json);

                        // refreshLayout is null once onDestroy has unbound the views.
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);

                        try {
                                // A parse error is printed and swallowed, and resultBean keeps
                                // whatever it held before.
                                resultBean = JSONObject.parseObject(json, RecommendResultBean.class);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        if (resultBean != null) {

                                ArrayList<RecommendBean> adList = new ArrayList<RecommendBean>();
                                ArrayList<RecommendBean> desList = new ArrayList<RecommendBean>();
                                ArrayList<RecommendBean> recommends = resultBean.getRecommend();
                                if(recommends != null) {
                                // Each item goes into at most one list, by exact module match. The
                                // first label sends it to desList, the second to adList, and any
                                // other module is dropped. For example, modules [first, second,
                                // other] give one destination and one ad.
                                for (RecommendBean recommendBean : recommends) {

                                        String module = recommendBean.getModule();
                                        if ("热门目的地".equals(module)) {
                                                desList.add(recommendBean);
                                        } else if ("广告".equals(module)) {
                                                adList.add(recommendBean);
                                        }
                                }
                                }

                                // The split lists are stored on resultBean itself, so the adapter
                                // reads ads and destinations from the same object it is given.
                                resultBean.setAdList(adList);

                                resultBean.setAdDestination(desList);

                                if (mAdapter != null) {

                                        mAdapter.setRecommendResultBean(resultBean);
                                }

                                mAdapter.notifyDataSetChanged();
                        }

                }

                @Override
                public void taskFailed() {

                        Log.i("testLog","taskFailed ");
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                }
        });

        // The spinner is set before execute, so it also shows for the first load from
        // onActivityCreated, where no pull gesture started it.
        refreshLayout.setRefreshing(true);
        baseRequest.execute("");
}
        @Override
        public void onDestroy() {
                super.onDestroy();

                // Nulls the bound fields; callbacks that arrive afterwards then find refreshLayout
                // null.
                ButterKnife.unbind(this);
        }
}
