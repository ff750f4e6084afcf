/*
 * Lists activity cards in a RecyclerView; each card shows a route, a date range, a view count, a
 * cover image and the author's avatar. The constructor takes sizes that onBindViewHolder applies
 * to every card: the item height, equal margins on all four sides, and a fixed height for the
 * cover image. Binding also works out the date range and the cover photo and asks QiniuImageUtil
 * for scaled image paths. It then tags the card view with its ActivityBean, so the single shared
 * click listener can pass that bean to the listener set with setAdapterLisener.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.IRecommentAdapter;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.ActivityPhotoBean;
import com.velnevik.tourism.utils.FrescoHelper;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int itemHeight;
    private int marginValue;
    private int imageHeight;
    private IRecommentAdapter adapterLisener;
    /**
     * May be null, in which case getItemCount reports zero.
     */
    ArrayList<ActivityBean> activityBeanArrayList;
    private Context context;
    /**
     * Formats dates as a four-digit year, a two-digit month and a two-digit day, separated by
     * dots; one instance is reused for every bind.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    public ActivityRecycleAdapter(Context context, ArrayList<ActivityBean> activityBeanArrayList, int itemHeight, int imageHeight, int itemMargin) {
        this.imageHeight = imageHeight;
        this.activityBeanArrayList = activityBeanArrayList;
        this.context = context;
        this.marginValue = itemMargin;
        this.itemHeight = itemHeight;
    }

    public void setAdapterLisener(IRecommentAdapter adapterLisener) {
        this.adapterLisener = adapterLisener;
    }

    @Override
    public int getItemCount() {
        return activityBeanArrayList == null ? 0 : activityBeanArrayList.size();
    }


    public ActivityBean getItem(int position) {
        return activityBeanArrayList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recommend_activity_item,parent,false);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }

    /**
     * One listener serves all cards. It reads the bean from the tag set in onBindViewHolder, so it
     * needs no position lookup. setAdapterLisener must have been called before any card is
     * clicked.
     */
    View.OnClickListener itemClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ActivityBean activityBean = (ActivityBean) v.getTag();

            adapterLisener.onCompanyItemClick(activityBean);

        }
    };

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        // The item params are edited in place on the object the view already holds. The cover
        // image's params are written back with setLayoutParams so its new height takes effect.
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) gridViewHolder.itemView.getLayoutParams();

        itemParams.height = itemHeight;
        itemParams.leftMargin = marginValue;
        itemParams.rightMargin = marginValue;
        itemParams.topMargin = marginValue;
        itemParams.bottomMargin = marginValue;

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) gridViewHolder.itemImg.getLayoutParams();
        params.height = imageHeight;
        gridViewHolder.itemImg.setLayoutParams(params);
        gridViewHolder.itemImg.invalidate();

        ActivityBean activityBean = getItem(position);

        ActivityBean.ActivityEntity activity = activityBean.getActivity();
        ActivityBean.AuthorEntity author = activityBean.getAuthor();
        List<ActivityPhotoBean> photos = activityBean.getPhotos();

        String image = "";

        String headImg = author.getAvatarUrl();

        String fromPlace = activity.getFrom();
        String toPlace = activity.getTo();
        activity.getCreateAt();

         long startTime = activity.getStartDate();  // 开始日期

         int period = activity.getPeriod(); // 行程天数，可能为负数

        // A period below 1 is clamped to 1, which makes the end date equal the start date.
        if(period < 1) {
            period = 1;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        // The end date is the start plus period - 1 days. For example, a period of 3 puts the end
        // two calendar days later, rolling over month ends.
        calendar.add(Calendar.DATE,period - 1);

        Date startDate = new Date(startTime);

        Date endDate = calendar.getTime();

        String startTimeInfo = sdf.format(startDate);
        String endTimeInfo = sdf.format(endDate);

        // A one-day trip, where the period is clamped to 1, shows the same date on both sides of
        // the dash.
        String timeInfo = startTimeInfo + " — " + endTimeInfo;

        int viewedInfo = activity.getViewed();

        // The first photo whose isDefault equals 1 becomes the cover. If no photo is marked, the
        // last photo is used, and with no photos the image stays empty. For example, flags [0,1,1]
        // pick the second photo and flags [0,0] pick the last one.
        if(photos != null && !photos.isEmpty() ) {

        for(ActivityPhotoBean photo : photos) {

            if(photo.getIsDefault() == 1) {
                image = photo.getPhotoUrl();
                break;
            }
        }

        if("".equals(image)) {

            image = photos.get(photos.size() - 1).getPhotoUrl();
        }

        }

        gridViewHolder.tvFrom.setText(fromPlace);
        gridViewHolder.tvTo.setText(toPlace);
        gridViewHolder.itemDateTv.setText(timeInfo);
        // The count is joined to an empty string so setText gets a String; an int would be read as
        // a resource id.
        gridViewHolder.tvEyeCount.setText(viewedInfo + "");


        // The cover path is scaled by a factor of 1.5, while the avatar path is requested at size
        // 250.
        String itemImg = QiniuImageUtil.getQiniuScaledImgPathWithScale(context,image, 1.5f);  // 封面图大小设定

        String headThumbImgPath = QiniuImageUtil.getQiniuHeadThumbImgPath(headImg, 250);
        gridViewHolder.itemImg.setImageURI(Uri.parse(itemImg));
        StringUtil.logString("activity itemImg",itemImg);

        FrescoHelper.displayAutoRotatedImage(gridViewHolder.imgHead, headThumbImgPath); //  头像

        StringUtil.logString("activity head",headThumbImgPath);

        // The tag is set on every bind, so a recycled view always carries the bean of its current
        // position.
        gridViewHolder.itemView.setTag(activityBean);
        gridViewHolder.itemView.setOnClickListener(itemClicker);

    }

    /**
     * Static, so it holds no reference to the adapter. Its fields are filled by ButterKnife when
     * it is constructed.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_img)
        SimpleDraweeView itemImg;
        @Bind(R.id.item_date_tv)
        TextView itemDateTv;

        @Bind(R.id.tv_from)
        TextView tvFrom;
        @Bind(R.id.tv_to)
        TextView tvTo;
        @Bind(R.id.item_eye_tv)
        TextView tvEyeCount;
        @Bind(R.id.item_header_icon)
        SimpleDraweeView imgHead;
        @Bind(R.id.iv_to_bg)
        View arrowIco;

        public GridViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);


        }
    }
}
