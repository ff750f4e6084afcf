/*
 * Follow-list adapter built directly on BaseAdapter. getData replaces the backing list and
 * triggers a refresh. getCount reports 0 while no list has been supplied, so getView and getItem
 * are reached only after getData. Each row shows the avatar, the nickname and the travel
 * signature, and uses the app's own ImageLoader from TourismUtils rather than Universal Image
 * Loader.
 */
package com.velnevik.tourism.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.bean.FollowListBean;
import com.velnevik.tourism.utils.ImageLoader;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.velnevik.tourism.viewcomponent.CustomImageView;
import com.zhy.autolayout.AutoLayout;

import java.util.List;

public class FollowAdapter extends BaseAdapter {

    private List<FollowListBean> list;
    private final Activity activity;

    public FollowAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then notifies the view, which calls
     * getCount and getView again.
     */
    public void getData(List<FollowListBean> categoryList) {
        list = categoryList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        Log.i("testLog", "followAdapter list size : " + (list == null ? 0 : list.size()));
        return list == null ? 0 : list.size();
    }

    @Override
    public FollowListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView is reused; a new row is inflated only when none is passed.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.item_follow_list, null);
        } else {
            view = convertView;
        }

        AutoLayout.getInstance().auto(activity, true);

        FollowListBean followListBean = getItem(position);
        CustomImageView civ=(CustomImageView)view.findViewById(R.id.item_follow_list_civ);
        TextView nickName=(TextView)view.findViewById(R.id.item_folow_nickname);
        TextView travelSig=(TextView)view.findViewById(R.id.item_follow_travelsignature);

        // 头像
        if (list.get(position).getAvatarUrl() != null && !TextUtils.isEmpty(list.get(position).getAvatarUrl())) {
            ImageLoader imageLoader=TourismUtils.getImageLoader();
            imageLoader.loadImage(QiniuImageUtil.getQiniuScaledImgPath(activity,followListBean.getAvatarUrl()), civ, true,  false);
        } else {
            civ.setImageDrawable(TourismUtils.getResources().getDrawable(R.drawable.user_icon_blank_64x64));
        }
        // An empty nickname or signature clears the TextView, so a reused row shows nothing of
        // the user it held before.
        if (list.get(position).getNickname() != null && !TextUtils.isEmpty(list.get(position).getNickname())) {
            nickName.setText(list.get(position).getNickname());
        } else {
            nickName.setText("");
        }
        if (list.get(position).getTravelSignature() != null && !TextUtils.isEmpty(list.get(position).getTravelSignature())) {
            travelSig.setText(list.get(position).getTravelSignature());
        } else {
            travelSig.setText("");
        }



        return view;
    }
}
