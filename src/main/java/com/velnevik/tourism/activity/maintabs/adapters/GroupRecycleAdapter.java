/*
 * Feeds a RecyclerView of group tours from a list of GroupItemBean, each wrapping a GroupTour.
 * onCreateViewHolder inflates a card and binds its eight views. onBindViewHolder sets the card's
 * height and margins and gives the photo its own height. It then fills the titles, subtitle,
 * current price, struck-through old price, date range and view count, and loads a scaled photo
 * URI. The bean is stored as the card's tag, so the shared click listener can pass it to the
 * listener set through setAdapterLisener.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.content.Context;
import android.graphics.Paint;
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
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.bean.GroupTour;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GroupRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * This is the photo height, applied separately from itemHeight, which sizes the whole card.
     */
    private int imgHeight;
    private int marginValue;
    private int itemHeight;
    static class GridViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_photo)
        SimpleDraweeView iv_photo;
        @Bind(R.id.tv_photo_title)
        TextView tv_photo_title;
        @Bind(R.id.tv_description)
        TextView tv_description;
        @Bind(R.id.tv_old_price)
        TextView tv_old_price;
        @Bind(R.id.tv_price)
        TextView tv_price;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_time)
        TextView tv_time;
        @Bind(R.id.tv_eyes)
        TextView tv_eyes;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }
    private Context context;
    ArrayList<GroupItemBean> groupTours;
    private IRecommentAdapter adapterLisener;

    public void setAdapterLisener(IRecommentAdapter adapterLisener) {
        this.adapterLisener = adapterLisener;
    }

    /**
     * Note the argument order: card height, then photo height, then margin.
     */
    public GroupRecycleAdapter(Context context, ArrayList<GroupItemBean> groups, int itemHeight,int imgHeight,int itemMargin) {
        this.groupTours = groups;
        this.context = context;
        this.imgHeight = imgHeight;
        this.marginValue = itemMargin;
        this.itemHeight = itemHeight;
    }

    public int getItemCount() {
        // A null list shows as no cards.
        return groupTours == null ? 0 : groupTours.size();
    }

    public GroupItemBean getItem(int position){
        return groupTours.get(position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_recommend_group_item, viewGroup, false);

        GridViewHolder holder = new GridViewHolder(view);

        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holders;

        // Set again on every bind because holders are reused. The cast holds because the card was
        // inflated with the RecyclerView as its parent.
        RecyclerView.LayoutParams  itemParams = (RecyclerView.LayoutParams) gridViewHolder.itemView.getLayoutParams();
        itemParams.height = itemHeight;
        itemParams.leftMargin = marginValue;
        itemParams.rightMargin = marginValue;
        itemParams.topMargin = marginValue;
        itemParams.bottomMargin = marginValue;

        FrameLayout.LayoutParams Imgparams = (FrameLayout.LayoutParams) gridViewHolder.iv_photo.getLayoutParams();
        Imgparams.height = imgHeight;
        // Unlike the card params, the photo params are written back explicitly and the view is
        // redrawn.
        gridViewHolder.iv_photo.setLayoutParams(Imgparams);
        gridViewHolder.iv_photo.invalidate();
        GroupItemBean groupItemBean = getItem(position);

        // Every bean here is expected to hold a GroupTour, and its fields feed all the text below.
        GroupTour groupTour = groupItemBean.getGroupTour();
        gridViewHolder.tv_description.setText(groupTour.getSubtitle());
        gridViewHolder.tv_photo_title.setText(groupTour.getTitle());
        gridViewHolder.tv_price.setText("￥" +groupTour.getActualPrice() );
        // This strikes through the original price. The flag is added to the paint's current
        // flags, so anti-aliasing stays.
        gridViewHolder.tv_old_price.getPaint().setFlags(gridViewHolder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        gridViewHolder.tv_old_price.setText("￥"  + groupTour.getPrice());
        gridViewHolder.tv_title.setText(groupTour.getTitle());
        // The start date text separates its parts with semicolons, and each one is shown as a
        // spaced dash: "A;B" reads "A — B".
        gridViewHolder.tv_time.setText(groupTour.getStartDate().replace(";"," — "));
        // Concatenating with an empty string hands setText a String, so it is never given a number
        // that could be read as a resource id.
        gridViewHolder.tv_eyes.setText("" + groupTour.getViewed());

        String imgUrl = groupItemBean.getPhotoDefault();

        imgUrl = QiniuImageUtil.getQiniuScaledImgPathWithScale(context,imgUrl,1.5f);

        Uri imgUri = Uri.parse(imgUrl);
        gridViewHolder.iv_photo.setImageURI(imgUri);
        StringUtil.logString("group",imgUrl );
        // itemClicker reads this tag back to know which tour was tapped.
        gridViewHolder.itemView.setTag(groupItemBean);

        gridViewHolder.itemView.setOnClickListener(itemClicker);
    }

    /**
     * One listener instance serves every card.
     */
    View.OnClickListener itemClicker = new View.OnClickListener() {
        public void onClick(View view) {
            GroupItemBean groupItemBean = (GroupItemBean) view.getTag();
            adapterLisener.onTourItemClick(groupItemBean);
        }
    };


}
