/*
 * Shows recommended users as a paged grid, giving the RecyclerView one page of up to eight users
 * at a time; resetPage steps to the next page and wraps to the first. getPageCount and
 * getCurrPageData derive the page slice from userList and the shared currPage on every call, so
 * getItemCount, getItem and onBindViewHolder all see the same page. Each bound row shows the
 * user's avatar thumbnail and nickname and takes its height and margins from the constructor
 * values. Clicks are passed to the registered IRecommentAdapter.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.IRecommentAdapter;
import com.velnevik.tourism.activity.maintabs.beans.RecommendUserBean;
import com.velnevik.tourism.utils.FrescoHelper;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Counts only the current page; the count is zero when userList is null or empty, because
     * getCurrPageData then returns null.
     */
    @Override
    public int getItemCount() {
        List<RecommendUserBean> currPageDatas = getCurrPageData();
        return getCurrPageData() == null ? 0 : currPageDatas.size();
    }

    /**
     * position is relative to the current page, not to the whole userList.
     */
    public RecommendUserBean getItem(int position) {
        List<RecommendUserBean> currPageDatas = getCurrPageData();
        return currPageDatas.get(position);
    }

    private Context context;
    /**
     * Built in the constructor with the same blank user icon for both the loading and the failure
     * states.
     */
    private DisplayImageOptions option;
    private int marginValue;//上下左右间隔值
    private int itemHeight;//item高度
    private IRecommentAdapter adapterLisener;
    private int pageSize = 8;//每页数据条数
    private int currPage = 0;//当前显示的页号

    /**
     * Stored as passed, not copied, so page counts follow later changes the caller makes to this
     * list.
     */
    ArrayList<RecommendUserBean> userList;

    public RecommendUserAdapter(Context context, ArrayList<RecommendUserBean> userList, int itemHeight, int marginValue) {
        this.userList = userList;
        this.context = context;
        this.marginValue = marginValue;
        this.itemHeight = itemHeight;
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_icon_blank_64x64)
                .showImageOnFail(R.drawable.user_icon_blank_64x64)
                .build();
    }

    /**
     * Ceiling division: 19 users with pageSize 8 give 19/8 = 2 full pages plus 1 for the remainder
     * of 3, so 3 pages; 16 users give exactly 2.
     */
    private int getPageCount() {
        if (userList == null || userList.isEmpty()) {
            return 0;
        } else {
            int userCount = userList.size();
            return userCount / pageSize + (userCount % pageSize > 0 ? 1 : 0);
        }
    }

    /**
     * Advances currPage and wraps to 0 after the last page, so with 3 pages it goes 0, 1, 2, 0.
     * With no users pageLast is -1, so currPage is set to 0.
     */
    public void resetPage() {
        int pageCount = getPageCount();
        int pageLast = pageCount - 1;
        if (currPage < pageLast) {
            currPage++;
        } else {
            currPage = 0;
        }
        // Makes the RecyclerView rebind the visible rows from the new page.
        notifyDataSetChanged();
    }

    /**
     * Returns a subList view of userList covering currPage, or null when there are no pages; as a
     * side effect it may lower currPage.
     */
    private List<RecommendUserBean> getCurrPageData() {
        List<RecommendUserBean> currPageDatas = null;
        int pageCount = getPageCount();
        if (pageCount > 0) {
            // A list that has shrunk since the page was chosen moves it back to the new last page.
            if (currPage > pageCount - 1) {
                currPage = pageCount - 1;
            }
            // Pages before the last are always full, so with 19 users page 1 covers indices 8 up
            // to 16, exclusive.
            if (currPage < pageCount - 1) {
                currPageDatas = userList.subList(currPage * pageSize, pageSize * (currPage + 1));
            } else {
                // The last page holds the remainder, or a full page when the count divides evenly:
                // 19 users give res 3 and subList(16, 19); 16 users give res 0 and subList(8, 16).
                int userCount = userList.size();
                int res = userCount % pageSize;
                if (res == 0) {
                    currPageDatas = userList.subList(currPage * pageSize, pageSize * (currPage + 1));
                } else {
                    currPageDatas = userList.subList(currPage * pageSize, currPage * pageSize + res);
                }
            }
        }
        return currPageDatas;
    }

    public void setAdapterLisener(IRecommentAdapter adapterLisener) {
        this.adapterLisener = adapterLisener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_recommend_grid_user_item, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        // getItem indexes into the current page, so position must be below getItemCount.
        RecommendUserBean userBean = getItem(position);

        String url=userBean.getAvatarUrl();
        // A null avatar URL gives an empty path for FrescoHelper; otherwise QiniuImageUtil builds
        // the path from the URL with 250 as its second argument.
        String headUrl="";
        if(null==userBean.getAvatarUrl()){
            headUrl="";
        }else{
            headUrl = QiniuImageUtil.getQiniuHeadThumbImgPath(url, 250);
        }

        // The row's params are changed in place, so every row gets the same height and equal
        // margins on all four sides.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) gridViewHolder.itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.leftMargin = marginValue;
        layoutParams.rightMargin = marginValue;
        layoutParams.topMargin = marginValue;
        layoutParams.bottomMargin = marginValue;

        ViewGroup.LayoutParams recomImgLayoutParams = gridViewHolder.headImg.getLayoutParams();
        FrescoHelper.displayAutoRotatedImage(gridViewHolder.headImg, headUrl);
        StringUtil.logString("user ", headUrl);
        gridViewHolder.itemDesTv.setText(userBean.getNickname());
        // The bean is stored as the tag so that the one shared itemClicker can tell which user was
        // tapped.
        gridViewHolder.itemView.setTag(userBean);
        gridViewHolder.itemView.setOnClickListener(itemClicker);

    }

    /**
     * Its fields are filled by the matching ViewBinder during the ButterKnife.bind call in the
     * constructor.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_img)
        SimpleDraweeView headImg;
        @Bind(R.id.item_destination_tv)
        TextView itemDesTv;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One listener instance serves every row, and setAdapterLisener must have been called before a
     * row is tapped, because the callback is invoked without a check.
     */
    View.OnClickListener itemClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecommendUserBean recommendUserBean = (RecommendUserBean) v.getTag();
            adapterLisener.onRecommendUserItemClick(recommendUserBean);
        }
    };

}
