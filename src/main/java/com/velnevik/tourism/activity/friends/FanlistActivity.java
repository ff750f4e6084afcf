/*
 * Shows the users who follow a given user, chosen by a user id passed in the Intent. onCreate
 * checks the id and compares it with the logged-in user to pick the title and decide whether a
 * home button shows. It then attaches ChatHisListAdapter over the followListBeans list and calls
 * getUserData. getUserData asks FollowRequestTool for the followers and, on success, refills that
 * same list in place and notifies the adapter. Tapping a row opens that user's profile.
 */
package com.velnevik.tourism.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.BaseListAdapter;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.FollowListBean;
import com.velnevik.tourism.module.network.FollowRequestTool;
import com.velnevik.tourism.utils.CircleBitmapDisplayer;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.velnevik.tourism.utils.TourismUtils;
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 */
public class FanlistActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private ChatHisListAdapter mAdapter;
    /**
     * Intent extra key; the static startActivity writes it and onCreate reads it.
     */
    private static final String KEY_USER_ID = "FanlistActivity.KEY_USER_ID";
    private String  mUserId;
    /**
     * True when the shown list belongs to the logged-in user; it decides the title and whether the
     * home button appears.
     */
    private boolean isCurrUser;
    @Bind(R.id.header_back_layout)
    View backView;
    @Bind(R.id.header_title_tv)
    TextView titleView;
    @Bind(R.id.fragmen_empty_hint_tv)
    TextView emptyHint;
    @Bind(R.id.fragment_listview)
    SwipeMenuListView listView;
    @Bind(R.id.title_right_img_btn)
    ImageButton imgBtn;

    /**
     * Entry point for other screens: an empty id only shows a toast and starts nothing.
     */
    public static void startActivity(Context context,String mUserId){

        if(TextUtils.isEmpty(mUserId)){
            TourismUtils.showToast(context,"未获取到用户信息");
        }else {
            Intent intent = new Intent(context,FanlistActivity.class);
            intent.putExtra(KEY_USER_ID,mUserId);
            context.startActivity(intent);
        }
    }

    /**
     * Shared with mAdapter by reference, so updates must change this list in place rather than
     * replace it. Initializing it with the field makes it exist before onCreate builds the
     * adapter.
     */
    private List<FollowListBean> followListBeans = new ArrayList<FollowListBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_list);
        ButterKnife.bind(this);

        mUserId = getIntent().getStringExtra(KEY_USER_ID);
        // Guards against a start without the extra. finish ends the screen, and no listeners are
        // set and no data is loaded.
        if(TextUtils.isEmpty(mUserId)){
            TourismUtils.showToast(mContext,"未获取到用户信息");
            finish();
        }else {

            String userId =  UserHelper.getUserId(this);
            // mUserId is non-empty here, so equals is called on a non-null value; a null logged-in
            // id simply counts as another user.
            isCurrUser = mUserId.equals(userId);
            if(isCurrUser){
                titleView.setText("我的粉丝");
                imgBtn.setVisibility(View.GONE);
            }else {
                titleView.setText("Ta的粉丝");
                // Only another user's fan list shows the home button and gives it a click
                // listener.
                imgBtn.setVisibility(View.VISIBLE);
                imgBtn.setImageResource(R.drawable.home_icon);
                imgBtn.setOnClickListener(this);
            }

            backView.setOnClickListener(this);

            mAdapter = new ChatHisListAdapter(mContext,followListBeans);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);

            getUserData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back_layout:
                onBackPressed();
                break;
            case R.id.title_right_img_btn:
                // Goes to MainActivity and finishes this screen, so Back does not return to it.
                Intent intent = new Intent(v.getContext(), MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's data directly; the user id is turned into a string
        // for FriendsProfileActivty.
        FollowListBean listBean = mAdapter.getItem(position);
        FriendsProfileActivty.startActivity(this,""+listBean.getUserId());
    }

    class ChatHisListAdapter extends BaseListAdapter<FollowListBean> {

        /**
         * One set of display options shared by all rows, built once in the constructor.
         */
        DisplayImageOptions cicleOptions;

        public ChatHisListAdapter(Context context, List<FollowListBean> datas) {
            super(context, datas);
            // The blank avatar stands in while loading, for an empty URI and on failure. RGB_565
            // uses two bytes per pixel with no alpha, and IN_SAMPLE_INT decodes at a reduced
            // integer sample size to save memory.
            int imgRes = R.drawable.user_icon_blank_64x64;
            cicleOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(imgRes) // 设置正在加载中显示的图片
                    .showImageForEmptyUri(imgRes) // 设置图片Uri为空时显示的图片
                    .showImageOnFail(imgRes)   // 设置加载失败显示的图片
                    .cacheInMemory(true)// 是否缓存到内存
                    .cacheOnDisk(true)// 是否缓存到sd卡
                    .considerExifParams(true) // 是否考虑jpeg图片的exif参数
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no view is offered, and its holder is stored in the
            // tag. A reused row's tag is read back, so every inflated row must get its holder
            // here.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_for_conversation_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FollowListBean currItem = getItem(position);
            String itemName = currItem.getNickname();

            // The avatar URL goes through QiniuImageUtil.getQiniuThumbImgPath before loading; the
            // shared options supply the placeholder and the circular display.
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(FanlistActivity.this.mContext,currItem.getAvatarUrl()), viewHolder.itemImg, cicleOptions);
            viewHolder.itemNameInfoTv.setText(itemName);
            viewHolder.itemSignTV.setText(currItem.getTravelSignature());
            return convertView;
        }

        /**
         * Binds the row's views once through ButterKnife, so getView does not look them up again
         * when the row is reused.
         */
        class ViewHolder {
            @Bind(R.id.conv_item_img)
            ImageView itemImg;
            @Bind(R.id.conversation_type_name)
            TextView itemNameInfoTv;
            @Bind(R.id.item_unread_notify)
            TextView itemUnreadTv;
            @Bind(R.id.conversation_content_tv)
            TextView itemSignTV;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    public void getUserData() {
        String userToken = UserHelper.getUserToken(FanlistActivity.this);
        // Both the target id and a stored token must be non-empty; otherwise no request is sent
        // and only an info message shows.
        if(mUserId != null && !"".equals(mUserId) && userToken != null && !"".equals(userToken)) {
            try {
                FollowRequestTool.getInstance().sendFollowersRequest(FanlistActivity.this, userToken, mUserId, new FollowRequestTool.FollowRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        // Any tag other than "taskSuccessful" is treated as a failure and shows a
                        // network-error toast.
                        if (tag.equals("taskSuccessful")) {
                            Log.i("testLog", "FollowListActivity json  : " + json);
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(json);
                                // Clearing before refilling means a successful reply replaces the
                                // previous rows rather than adding to them.
                                followListBeans.clear();
                                // Rows are read from the "categoryList" field of the reply as
                                // FollowListBean objects.
                                List<FollowListBean> followReuslts = JSONObject.parseArray(jsonObject.getString("categoryList"), FollowListBean.class);
                                // A missing or null list, as for a user with no rows, leaves the list empty.
                                if (followReuslts != null) {
                                    followListBeans.addAll(followReuslts);
                                }
                                // Redraws the list from the refilled shared list.
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("testLog", "getFans 请求失败");
                            ToastUtil.showTextToast(mContext, "网络异常");
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            SVProgressHUD.showInfoWithStatus(FanlistActivity.this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }
}
