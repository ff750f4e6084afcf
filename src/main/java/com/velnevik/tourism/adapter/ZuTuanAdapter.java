/*
 * Binds each row of a tour list from a GroupItemBean, reading almost every value from its
 * getGroupTour() object. ViewHolder.get supplies the item_zutuan_list row, which may be recycled,
 * and getViewHolder sets title, subtitle, cover image, both prices, start dates and view count on
 * every call.
 */
package com.velnevik.tourism.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 组团adapter* */
public class ZuTuanAdapter extends AppBaseAdapter<GroupItemBean> {
    private List<GroupItemBean> list = new ArrayList<GroupItemBean>();
	private String mToken;
	
	public ZuTuanAdapter(List<GroupItemBean> list, Activity context,String token) {
		super(list , context);
		this.list = list;
		// context is a field inherited from the superclass, since this class declares none; it is
		// assigned again here after the super call.
		this.context = context;
		this.mToken = token;
	}

	@Override
	public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context , convertView, parent, R.layout.item_zutuan_list);
		TextView tv_photo_title = (TextView)holder.findViewById(R.id.tv_photo_title);
		TextView tv_description = (TextView)holder.findViewById(R.id.tv_description);
		ImageView iv_photo = (ImageView)holder.findViewById(R.id.iv_photo);
		TextView tv_old_price = (TextView)holder.findViewById(R.id.tv_old_price);
		TextView tv_price = (TextView)holder.findViewById(R.id.tv_price);
		TextView tv_title = (TextView)holder.findViewById(R.id.tv_title);
		TextView tv_time = (TextView)holder.findViewById(R.id.tv_time);
		TextView tv_eyes =(TextView)holder.findViewById(R.id.tv_eyes);
		
		 GroupItemBean bean = list.get(position);
		 tv_description.setText(bean.getGroupTour().getSubtitle());
		 tv_photo_title.setText(bean.getGroupTour().getTitle());
		 // The default photo path is turned into a loadable URL by QiniuImageUtil.getZutuanPath
		 // and loaded asynchronously with rounded display options.
		 ImageLoader.getInstance().displayImage(QiniuImageUtil.getZutuanPath(bean.getPhotoDefault()), iv_photo, ImageLoaderUtils.getRoundedImageLoader());
		 tv_price.setText("￥"+bean.getGroupTour().getActualPrice());
		 // setFlags replaces the paint's flags with strike-through alone, so the original price is
		 // drawn crossed out beside the actual price.
		 tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		 tv_old_price.setText("￥"+bean.getGroupTour().getPrice());
		 tv_title.setText(bean.getGroupTour().getTitle());
		 // Start dates arrive as one string joined by ";" and are shown joined by "--" instead:
		 // "a;b" becomes "a--b".
		 tv_time.setText(bean.getGroupTour().getStartDate().replace(";", "--"));
		 tv_eyes.setText(""+bean.getGroupTour().getViewed());
		 
		
		return holder;
	}
}
