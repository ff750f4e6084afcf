/*
 * Binds each row of an activity list from the ActivityBean at that position: author avatar, name,
 * gender badge, age and area, the route, the date span, description, counts and a photo grid.
 * ViewHolder.get supplies the item_ziyou_list row, which may be recycled. getViewHolder therefore
 * rebinds every view on each call and rebuilds the route rows and the photo grid adapter.
 */
package com.velnevik.tourism.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.MathUtil;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.viewcomponent.CustomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 自由行adapter* */
public class ZiYouAdapter extends AppBaseAdapter<ActivityBean> {
    /**
     * Holds the same list reference handed to the superclass; rows are read from it by position.
     */
    private List<ActivityBean> list = new ArrayList<ActivityBean>();
	private Activity context;
	private String mUserToken;

	public ZiYouAdapter(List<ActivityBean> list, Activity context,String token) {
		super(list , context);
		this.list = list;
		this.context = context;
		this.mUserToken = token;
	}

	@Override
	public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_ziyou_list);
		CustomImageView userIcon = (CustomImageView) holder.findViewById(R.id.item_ziyou_icon);
		LinearLayout layout_gender = (LinearLayout) holder.findViewById(R.id.layout_gender);
		ImageView iv_gender = (ImageView) holder.findViewById(R.id.iv_gender);
		TextView userName = (TextView) holder.findViewById(R.id.item_ziyou_name);
		TextView userAge = (TextView) holder.findViewById(R.id.item_ziyou_userage);
		TextView pubCity = (TextView) holder.findViewById(R.id.item_ziyou_pubcity);
		TextView pubTime = (TextView) holder.findViewById(R.id.item_ziyou_pubtime);
		TextView during = (TextView) holder.findViewById(R.id.item_ziyou_during);
		TextView content = (TextView) holder.findViewById(R.id.item_ziyou_content);
		TextView join = (TextView) holder.findViewById(R.id.item_ziyou_join);
		TextView tv_eyes = (TextView) holder.findViewById(R.id.tv_eyes);
		TextView comms = (TextView) holder.findViewById(R.id.item_ziyou_comms);
		LinearLayout layout_trip = (LinearLayout) holder.findViewById(R.id.layout_trip);
		GridView gv_photo = (GridView) holder.findViewById(R.id.gv_photo);
		// Made non-clickable, unpressed and disabled, the grid only displays thumbnails.
		gv_photo.setClickable(false);
        	gv_photo.setPressed(false);
        	gv_photo.setEnabled(false);
        	ActivityBean bean = list.get(position);
        	String from = bean.getActivity().getFrom();
        	String to = bean.getActivity().getTo();
        	// Stops in the destination are separated by ";", one route row each: from "X" with to
        	// "A;B" gives a first row showing X and A and a second row showing only B.
        	String[] toArray = to.split(";");
        	// A recycled row still holds its previous route views, which would pile up without
        	// this.
        	layout_trip.removeAllViews();
        	for (int i = 0; i < toArray.length; i++) {
        	    View view = LayoutInflater.from(context).inflate(R.layout.layout_from_to_item, null);
        	    if(i==0){
        		TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
        		tv_from.setVisibility(View.VISIBLE);
        		tv_from.setText(from);
        	    }
        	    TextView tv_to = (TextView) view.findViewById(R.id.tv_to);
        	    tv_to.setText(toArray[i]);
        	    layout_trip.addView(view);
        	}
		String gender = bean.getAuthor().getGender();
		if (gender!=null) {
		    // Only a trimmed gender equal to "女" picks the female drawables; other non-null values
		    // pick the male ones, and null leaves both unchanged.
		    iv_gender.setImageResource("女".equals(gender.trim())?R.drawable.female:R.drawable.male);
		    layout_gender.setBackgroundResource("女".equals(gender.trim())?R.drawable.female_mine_age_bg:R.drawable.mine_age_bg);
		}
		userName.setText(bean.getAuthor().getNickname());
		long birthday = bean.getAuthor().getBirthday();
		// A birthday of 0 shows as age 0 without calling MathUtil.getAge.
		if (birthday==0) {
		    userAge.setText("0");
		}else {
		    userAge.setText(String.valueOf(MathUtil.getAge(birthday)));
		}
		pubCity.setText(bean.getAuthor().getArea());
		pubTime.setText(MathUtil.formatDate(bean.getActivity().getCreateAt()));
		// The end date is start plus period minus one days, counting the start as day one: day 100
		// of the year with period 3 ends on day 102.
		Calendar c=Calendar.getInstance();
		c.setTime(new Date(bean.getActivity().getStartDate()));
		c.set(Calendar.DAY_OF_YEAR,c.get(Calendar.DAY_OF_YEAR)+bean.getActivity().getPeriod()-1);
		during.setText(MathUtil.formatDate(bean.getActivity().getStartDate())+"——"+ MathUtil.formatDate(c));
		content.setText(bean.getActivity().getDescription());
		// Join and comment counts are the sizes of the bean's member and comment lists, not stored
		// totals.
		join.setText("已有"+bean.getMembers().size()+"人加入");
        	tv_eyes.setText(""+bean.getActivity().getViewed());
        	comms.setText(String .valueOf(bean.getComments().size()));
        	// A null or empty avatar URL shows the blank icon; otherwise QiniuImageUtil.getHeader
        	// rewrites it and Universal Image Loader loads it asynchronously.
        	if(TextUtils.isEmpty(bean.getAuthor().getAvatarUrl())){
		    userIcon.setImageResource(R.drawable.user_icon_blank_64x64);
		}else {
			ImageLoader.getInstance().displayImage(QiniuImageUtil.getHeader(bean.getAuthor().getAvatarUrl()), userIcon, ImageLoaderUtils.getHeadOptions());
		}
        	gv_photo.setAdapter(new PreviewAdapter(context, list.get(position).getPhotos()));
		return holder;
	}
}
