/*
 * Feeds a RecyclerView grid of recommended places from a list of RecommendBean. onCreateViewHolder
 * inflates each cell and binds its image and text views. onBindViewHolder then sizes the cell and
 * image from the height and margin given to the constructor, loads a scaled image URI and sets the
 * keyword title. Each cell carries its bean as a tag, so one shared click listener can pass that
 * bean to the listener set through setAdapterLisener.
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
import com.velnevik.tourism.activity.maintabs.beans.RecommendBean;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.StringUtil;

import java.util.ArrayList;

public class GridRecomendPlaceRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * The constructor stores this list by reference and does not copy it; a null list shows as an
	 * empty grid.
	 */
	ArrayList<RecommendBean> destinationList;
	private Context context;
	private int marginValue;
	private int itemHeight;
	static class GridViewHolder extends RecyclerView.ViewHolder {
		
		@Bind(R.id.item_img)
		SimpleDraweeView itemImg;
		@Bind(R.id.item_destination_tv)
		TextView itemDesTv;
		
		public GridViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
		}
		
	}

	private IRecommentAdapter adapterLisener;
	
	/**
	 * Set this before cells can be clicked, because the shared click handler calls it directly.
	 */
	public void setAdapterLisener(IRecommentAdapter adapterLisener) {
		this.adapterLisener = adapterLisener;
	}

	public GridRecomendPlaceRecycleAdapter(Context context , ArrayList<RecommendBean> destinationList, int itemHeight ,int itemMargin) {
		this.destinationList = destinationList;
		this.context = context;
		this.marginValue = itemMargin;
		this.itemHeight = itemHeight;
	}
	
	public int getItemCount() {
		return destinationList == null ? 0 : destinationList.size();
	}
	
	/**
	 * Expects a non-null list and an index below getItemCount.
	 */
	public RecommendBean getItem(int position){
		return destinationList.get(position);
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.fragment_recommend_grid_item, viewGroup, false);
		
		GridViewHolder holder = new GridViewHolder(view);
		
		return holder;
	}

	public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
		GridViewHolder gridViewHolder = (GridViewHolder) holders;
		RecommendBean recommendBean = getItem(position);
		String image = recommendBean.getImage();
		
		// Size and margins are set again on every bind because holders are reused across
		// positions. The cast holds because the cell was inflated with the RecyclerView as its
		// parent.
		RecyclerView.LayoutParams  itemParams = (RecyclerView.LayoutParams) gridViewHolder.itemView.getLayoutParams();
		itemParams.height = itemHeight;
		itemParams.leftMargin = marginValue;
		itemParams.rightMargin = marginValue;
		itemParams.topMargin = marginValue;
		itemParams.bottomMargin = marginValue;
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridViewHolder.itemImg.getLayoutParams();
		params.height = itemHeight;
		
		// A null image becomes an empty string, so the scaling helper and Uri.parse always get a
		// String.
		if(image == null){
			image = "";
		}
		image = QiniuImageUtil.getQiniuScaledImgPathWithScale(context,image,2.5f);
		
		Uri imgUri = Uri.parse(image);
		
		gridViewHolder.itemImg.setImageURI(imgUri);
		
		
		StringUtil.logString("recommend place",image);
		gridViewHolder.itemDesTv.setText(StringUtil.getTitle(recommendBean.getKeyword()));
		// itemClicker reads this tag back to find which bean was tapped.
		gridViewHolder.itemView.setTag(recommendBean);
		
		gridViewHolder.itemView.setOnClickListener(itemClicker);
	}

	View.OnClickListener itemClicker = new View.OnClickListener() {
		public void onClick(View view) {
			RecommendBean recommendBean = (RecommendBean) view.getTag();
			adapterLisener.onRecommendPlaceItemClick(recommendBean);
		}
	};
	
	
}
