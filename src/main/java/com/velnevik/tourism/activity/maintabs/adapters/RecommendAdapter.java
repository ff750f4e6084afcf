/*
 * Drives a five-section recommendation list. A result bean supplies ads, destinations, activities,
 * group tours and users, and each list position is its own view type, so the position picks both
 * the layout and the binding branch. Every non-empty section builds a nested adapter, sizes the
 * nested RecyclerView to fit all of its rows, and registers this class as that adapter's click
 * listener. Taps come back through the IRecommentAdapter callbacks, which open detail, search, web
 * or profile screens; group and activity recommendations first fetch details over the network, and
 * a shared querying flag guards those fetches.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.IRecommentAdapter;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.activity.expert.GroupDetailsActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.activity.maintabs.beans.RecommendBean;
import com.velnevik.tourism.activity.maintabs.beans.RecommendResultBean;
import com.velnevik.tourism.activity.maintabs.beans.RecommendUserBean;
import com.velnevik.tourism.activity.recommend.DestinationSearchListActivty;
import com.velnevik.tourism.activity.recommend.GroupTourSearchListActivty;
import com.velnevik.tourism.base.BaseApplication;
import com.velnevik.tourism.base.BaseWebActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Nothing is shown until a result bean is set, because getItemCount reports zero while the bean is
 * null. setRecommendResultBean does not notify the RecyclerView by itself.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IRecommentAdapter {

    /**
     * Used for dp conversion, screen width, starting activities and toasts; layouts are inflated
     * from the parent's context instead.
     */
    private Context context;
    private RecommendResultBean recommendResultBean;

    //防止重复查询
    private boolean querying = false;

    public RecommendAdapter(Context context) {
        this.context = context;
    }


    /**
     * Only replaces the reference; each bind reads the bean again. Sections 1 to 4 call isEmpty on
     * their lists directly, so only the ad list is checked for null.
     */
    public void setRecommendResultBean(RecommendResultBean recommendResultBean) {
        this.recommendResultBean = recommendResultBean;
    }

    /**
     * Because getItemViewType returns the position, viewType is 0 to 4. 0 gets the pager layout, 1
     * to 3 the plain grid layout and 4 the card-view grid layout, and 1 to 4 share
     * GridRecycleHolder. Any other value would leave holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.fragment_recommend_viewpager, parent, false);
                holder = new ViewPagerHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_recommend_grid, parent, false);
                holder = new GridRecycleHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.fragment_recommend_grid, parent, false);
                holder = new GridRecycleHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.fragment_recommend_grid, parent, false);
                holder = new GridRecycleHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.fragment_recommend_grid_with_cardview, parent, false);
                holder = new GridRecycleHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // type equals position, so each case below always binds the same fixed section.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                final ViewPagerHolder viewPagerHolder = (ViewPagerHolder) holder;
                ArrayList<RecommendBean> adList = recommendResultBean.getAdList();
                // A null or empty ad list hides the carousel. The height is also set to 0 so the
                // slot takes no space, and the else branch restores visibility and height because
                // the same holder may be bound again after being hidden.
                if (adList == null || adList.isEmpty()) {
                    viewPagerHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = 0;
                } else {
                    viewPagerHolder.itemView.setVisibility(View.VISIBLE);
                    // A fresh pager adapter is built on each bind. The indicator is attached only
                    // after the adapter is set, since it reads the pager's adapter.
                    AdPagerAdapter pagerAdapter = new AdPagerAdapter(context, adList);
                    viewPagerHolder.viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.setAdapterLisener(this);
                    viewPagerHolder.indicator.setViewPager(viewPagerHolder.viewPager);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // The carousel always gets a fixed 250dp height, whatever the ad count.
                    layoutParams.height = TourismUtils.dp2Px(context, 250);
                }

                break;
            //推荐地点
            case 1:
                GridRecycleHolder placeHolder = (GridRecycleHolder) holder;
                ArrayList<RecommendBean> destinationBeanList = recommendResultBean.getAdDestination();
                if (destinationBeanList.isEmpty()) {
                    placeHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = 0;
                } else {
                    placeHolder.itemView.setVisibility(View.VISIBLE);
                    // The header text is taken from the first destination's module field only.
                    String typeStr = destinationBeanList.get(0).getModule();
                    //每行3个
                    int line = 3;
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, line);
                    placeHolder.gridRecycleView.setLayoutManager(gridLayoutManager);
                    placeHolder.typeTv.setText(typeStr);

                    int totalCounts = destinationBeanList.size();
                    // Rounds up to whole rows; for example, 7 destinations at 3 per row give 7 % 3
                    // = 1 > 0, so 7 / 3 + 1 = 3 rows.
                    int page = (totalCounts % line > 0) ? (totalCounts / line + 1) : (totalCounts / line);
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int margin = TourismUtils.dp2Px(context, 5);
                    // Cell height is one column of the width left after 4 double margins, plus a
                    // double margin. With a 1080px screen and a 15px margin: (1080 - 120) / 3 + 30
                    // = 350.
                    int adapterItemHeight = (screenWidth - margin * 2 * 4) / line + margin * 2;
                    //每个recycleview 的高度
                    int recycleviewHeight = adapterItemHeight * page + margin * 2 * page;
                    //加上标题栏(类型和更多地点）的高度
                    int itemViewHeight = recycleviewHeight + TourismUtils.dp2Px(context, 45);

                    // The outer item is the grid height plus 45dp for the title bar, and the inner
                    // RecyclerView gets exactly the grid height, so all rows are laid out at once.
                    // In the example that is 350 * 3 + 30 * 3 = 1140px plus the header.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = itemViewHeight;
                    // This cast requires the nested RecyclerView's parent in each grid layout to
                    // be a FrameLayout; cases 2 to 4 rely on the same thing.
                    FrameLayout.LayoutParams layoutParamsRecycle = (FrameLayout.LayoutParams) placeHolder.gridRecycleView.getLayoutParams();
                    layoutParamsRecycle.height = recycleviewHeight;

                    // The cell height and margin are passed on so the cells match the height
                    // reserved here.
                    GridRecomendPlaceRecycleAdapter gridRecycleAdapter = new GridRecomendPlaceRecycleAdapter(context, destinationBeanList, adapterItemHeight, margin);
                    gridRecycleAdapter.setAdapterLisener(this);
                    placeHolder.gridRecycleView.setAdapter(gridRecycleAdapter);
                }
                break;
            case 2:
                final GridRecycleHolder activityHolder = (GridRecycleHolder) holder;
                final ArrayList<ActivityBean> activityBeanList = recommendResultBean.getActivity();
                if (activityBeanList.isEmpty()) {
                    activityHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = 0;
                } else {
                    activityHolder.itemView.setVisibility(View.VISIBLE);
                    // Unlike destinations, this title is a fixed label and not taken from the
                    // data.
                    String typeStr = "超级约伴";
                    //每行1个
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    activityHolder.gridRecycleView.setLayoutManager(linearLayoutManager);
                    activityHolder.typeTv.setText(typeStr);

                    //ImageWidth:ImageHeight=500:282

                    int totalCounts = activityBeanList.size();
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int margin = TourismUtils.dp2Px(context, 5);
                    int imageWidth = screenWidth - margin * 2;
                    // Keeps the 500:282 image ratio. With a 1080px screen and a 15px margin, the
                    // width is 1050 and 1050 * 282 / 500f = 592.2, truncated to 592.
                    int imageHeight = (int) (imageWidth * 282 / 500f);
                    int homeDateinfoHeight = TourismUtils.dp2Px(context, 76);
                    // Each row is the image, a 76dp info block and a double margin.
                    int adapterItemHeight = imageHeight + homeDateinfoHeight + margin * 2;
                    //每个 recycleview 的高度
                    int recycleviewHeight = adapterItemHeight * totalCounts + margin * 2 * totalCounts;
                    //加上标题栏(类型和更多地点）的高度
                    int itemViewHeight = recycleviewHeight + TourismUtils.dp2Px(context, 45);

                    // With one row per activity, the inner height grows by adapterItemHeight plus
                    // a double margin for each activity; 3 activities give 3 * (adapterItemHeight
                    // + 30) with a 15px margin.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = itemViewHeight;
                    FrameLayout.LayoutParams layoutParamsRecycle = (FrameLayout.LayoutParams) activityHolder.gridRecycleView.getLayoutParams();
                    layoutParamsRecycle.height = recycleviewHeight;
                    // The image height goes to the child adapter so its images use the same ratio
                    // assumed here.
                    ActivityRecycleAdapter activityRecycleAdapter = new ActivityRecycleAdapter(context, activityBeanList, adapterItemHeight, imageHeight, margin);
                    activityRecycleAdapter.setAdapterLisener(this);
                    activityHolder.gridRecycleView.setAdapter(activityRecycleAdapter);

                }
                break;
            case 3:
                final GridRecycleHolder groupHolder = (GridRecycleHolder) holder;
                final ArrayList<GroupItemBean> groupBeanList = recommendResultBean.getGroupTour();
                if (groupBeanList.isEmpty()) {
                    groupHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = 0;
                } else {
                    groupHolder.itemView.setVisibility(View.VISIBLE);
                    String typeStr = "超级带队";
                    //每行1个
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    groupHolder.gridRecycleView.setLayoutManager(linearLayoutManager);
                    groupHolder.typeTv.setText(typeStr);

                    int totalCounts = groupBeanList.size();
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int margin = TourismUtils.dp2Px(context, 5);
                    int imageWidth = screenWidth - margin * 2;
                    // Group tours use a 676:446 image ratio instead; the 1050px width gives 1050 *
                    // 446 / 676f = 692.75, truncated to 692.
                    int imageHeight = (int) (imageWidth * 446 / 676f);
                    int homeDateinfoHeight = TourismUtils.dp2Px(context, 76);
                    int adapterItemHeight = imageHeight + homeDateinfoHeight + margin * 2;
                    //每个 recycleview 的高度
                    int recycleviewHeight = adapterItemHeight * totalCounts + margin * 2 * totalCounts;
                    //加上标题栏(类型和更多地点）的高度
                    int itemViewHeight = recycleviewHeight + TourismUtils.dp2Px(context, 45);

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = itemViewHeight;
                    FrameLayout.LayoutParams layoutParamsRecycle = (FrameLayout.LayoutParams) groupHolder.gridRecycleView.getLayoutParams();
                    layoutParamsRecycle.height = recycleviewHeight;
                    // Sized and wired the same way as the activity section, only with the group
                    // tour ratio.
                    GroupRecycleAdapter groupRecycleAdapter = new GroupRecycleAdapter(context, groupBeanList, adapterItemHeight, imageHeight, margin);
                    groupRecycleAdapter.setAdapterLisener(this);
                    groupHolder.gridRecycleView.setAdapter(groupRecycleAdapter);

                }
                break;
            case 4:
                final GridRecycleHolder recommentUserHolder = (GridRecycleHolder) holder;
                final ArrayList<RecommendUserBean> userBeanList = recommendResultBean.getUser();
                if (userBeanList.isEmpty()) {
                    recommentUserHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = 0;
                } else {
                    recommentUserHolder.itemView.setVisibility(View.VISIBLE);
                    String typeStr = "推荐约伴达人";
                    String moreStr = "换一批";
                    //每行4个
                    int line = 4;
                    // Puts the refresh drawable on the right of the "more" text; the other
                    // sections leave moreTv as the layout defines it.
                    recommentUserHolder.moreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.refresh_icon, 0);
                    recommentUserHolder.moreTv.setText(moreStr);

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, line);
                    recommentUserHolder.gridRecycleView.setLayoutManager(gridLayoutManager);
                    recommentUserHolder.typeTv.setText(typeStr);

                    // The height allows at most 8 users. For example, 10 users count as 8, which
                    // is 2 rows of 4, while 5 users also round up to 2 rows.
                    int totalCounts = userBeanList.size() > 8 ? 8 : userBeanList.size();
                    int page = (totalCounts % line > 0) ? (totalCounts / line + 1) : (totalCounts / line);
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    int margin = TourismUtils.dp2Px(context, 5);
                    // Four columns: (1080 - 120) / 4 + 30 = 270px per cell with a 1080px screen
                    // and a 15px margin.
                    int adapterItemHeight = (screenWidth - margin * 2 * 4) / line + margin * 2;
                    //每个recycleview 的高度
                    int recycleviewHeight = adapterItemHeight * page + margin * 2 * page;
                    //加上标题栏(类型和更多地点）的高度及底部margin
                    int itemViewHeight = recycleviewHeight + TourismUtils.dp2Px(context, 45) + margin * 2;

                    // Only this section adds a further double margin below the grid.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = itemViewHeight;
                    FrameLayout.LayoutParams layoutParamsRecycle = (FrameLayout.LayoutParams) recommentUserHolder.gridRecycleView.getLayoutParams();
                    layoutParamsRecycle.height = recycleviewHeight;

                    // Declared final so the click listener below can capture this bind's adapter.
                    final RecommendUserAdapter adapter = new RecommendUserAdapter(context, userBeanList, adapterItemHeight, margin);
                    adapter.setAdapterLisener(this);
                    recommentUserHolder.gridRecycleView.setAdapter(adapter);
                    //换一批
                    recommentUserHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                        // Each bind installs a new listener tied to the adapter built in that
                        // bind, so resetPage always reaches the adapter currently shown.
                        @Override
                        public void onClick(View v) {
                            //刷新数据
                            adapter.resetPage();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onAdItemClick(RecommendBean recommendBean) {
        // Ad taps and destination taps share the same dispatch.
        onRecommendClick(recommendBean);
    }

    @Override
    public void onRecommendPlaceItemClick(RecommendBean recommendBean) {
        onRecommendClick(recommendBean);
    }

    /**
     * Picks the target from the classify value. The keyword is a search term for the two search
     * kinds, an id for the group and activity kinds, and a page address for h5.
     */
    private void onRecommendClick(RecommendBean recommendBean) {
        String classify = recommendBean.getClassify();
        String keyWord = recommendBean.getKeyword();
        recommendBean.getId();
        recommendBean.getModule();

        // An empty classify, or any value not matched below, does nothing.
        if (!TextUtils.isEmpty(classify)) {
            if (classify.equals("约伴搜索")) {
                DestinationSearchListActivty.showSearchActivty(context, keyWord);
            } else if (classify.equals("组团搜索")) {
                GroupTourSearchListActivty.showSearchActivty(context, keyWord);
            } else if (classify.equals("组团")) {
                //查询组团信息
                queryGroupInf(keyWord);

            } else if (classify.equals("约伴")) {
                //查询约伴信息
                queryActivityInf(keyWord);
            } else if (classify.equalsIgnoreCase("h5")) {
                if (!keyWord.startsWith("http://") && !keyWord.startsWith("https://")) {
                    keyWord = "http://" + keyWord;
                }
                BaseWebActivity.showWebView(context, "查看", keyWord);
            }
        }
    }

    /**
     * This and queryActivityInf share the querying flag. While either request is outstanding, taps
     * on both group and activity recommendations are ignored, and each callback clears the flag
     * before handling the response.
     */
    private void queryGroupInf(String groupId) {
        if (!querying) {
            querying = true;
            String mToken = UserHelper.getUserToken(context);
            GroupTool.getInstance().getGroupDetail(context, mToken, groupId, new GroupTool.GroupRequestListener() {

                @Override
                public void getResponse(String tag, String response) {
                    querying = false;
                    // Only the "taskSuccessful" tag with a non-empty body is parsed into a
                    // GroupItemBean.
                    if ("taskSuccessful".equals(tag) && !TextUtils.isEmpty(response)) {
                        try {
                            GroupItemBean bean = JSONObject.parseObject(response, GroupItemBean.class);
                            Intent mIntent = new Intent(BaseApplication.getContext(), GroupDetailsActivity.class);
                            mIntent.putExtra("groupItemBean", bean);
                            context.startActivity(mIntent);
                            // Returning here skips the toast; a failure tag, an empty body or a
                            // parse exception falls through to it.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtil.showTextToast(context, "网络数据异常");
                }
            });
        }
    }

    /**
     * Requests the activity with a token-bearing GET on "activity/" plus the id; for example, id
     * 42 requests "activity/42".
     */
    private void queryActivityInf(String activityId) {
        if (!querying) {
            querying = true;
            String mToken = UserHelper.getUserToken(context);
            BaseRequest baseRequest = new BaseRequest(context, BaseRequest.RequestMethod.GET, "", "activity/" + activityId);
            baseRequest.setToken(mToken);
            baseRequest.execute("");
            baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                @Override
                public void taskSuccessful(String response) {
                    querying = false;
                    Log.i("testLog", "taskSuccessful json :" + response);
                    ActivityBean activityBean = null;
                    try {
                        activityBean = JSONObject.parseObject(response, ActivityBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // activityBean stays null when parsing throws, and then the user gets the
                    // error toast instead of the details screen.
                    if (activityBean != null) {
                        Intent mIntent = new Intent(context, CompanyDetailsActivity.class);
                        mIntent.putExtra("data", activityBean);
                        context.startActivity(mIntent);
                    } else {
                        ToastUtil.showTextToast(context, "网络数据异常");
                    }
                }

                @Override
                public void taskFailed() {
                    querying = false;
                    Log.i("testLog", "taskFailed ");
                    ToastUtil.showTextToast(context, "网络数据异常");
                }
            });
        }
    }

    /////////点击事件处理
    @Override
    public void onCompanyItemClick(ActivityBean activityBean) {
        // Uses the same "data" extra key as the queryActivityInf path, so the details screen gets
        // its input the same way from both routes.
        Intent intent = new Intent(context, CompanyDetailsActivity.class);
        intent.putExtra("data", activityBean);
        context.startActivity(intent);
    }

    @Override
    public void onTourItemClick(GroupItemBean groupItemBean) {
        // Uses the same "groupItemBean" key as queryGroupInf. The intent is built on the
        // application context, but it is started from the adapter's context.
        Intent groupIntent = new Intent(BaseApplication.getContext(), GroupDetailsActivity.class);
        groupIntent.putExtra("groupItemBean", groupItemBean);
        context.startActivity(groupIntent);
    }

    @Override
    public void onRecommendUserItemClick(RecommendUserBean recommendBean) {
        int userId = recommendBean.getUserId();
        // The profile screen takes the user id as a string, so the int is turned into text.
        FriendsProfileActivty.startActivity(context, userId + "");
    }


    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are never shared between sections.
        return position;
    }


    @Override
    public int getItemCount() {
        // Five fixed sections; hiding an empty section does not change this count.
        return (recommendResultBean == null) ? 0 : 5;
    }

    /**
     * The fields are package-visible so that RecommendAdapter$ViewPagerHolder$$ViewBinder can
     * assign them when ButterKnife.bind runs.
     */
    public static class ViewPagerHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.viewpager)
        ViewPager viewPager;
        @Bind(R.id.indicator)
        CirclePageIndicator indicator;

        public ViewPagerHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Shared by sections 1 to 4; the bind code sets their titles, layout managers and heights
     * differently.
     */
    public static class GridRecycleHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_more_view)
        View moreView;
        @Bind(R.id.type_name_tv)
        TextView typeTv;
        @Bind(R.id.type_name_right_tv)
        TextView moreTv;
        @Bind(R.id.recommend_grid_recycleview)
        RecyclerView gridRecycleView;

        public GridRecycleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

}
