/*
 * Shows the users that a given user follows. startActivity puts the user id into the Intent, and
 * onCreate reads it back, closing at once if it is empty. onCreate then sets the title and either
 * a swipe-to-delete menu (when viewing the signed-in user's own list) or a home button (when
 * viewing someone else's list), and finally calls getUserData. getUserData fetches the list
 * through FollowRequestTool and refills followListBeans from the "categoryList" JSON.
 * deleteFollower sends a cancel request and, on success, reloads the whole list through
 * getUserData. Tapping a row opens that user's profile.
 */
package com.velnevik.tourism.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenu;
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenuCreator;
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenuItem;
import com.velnevik.tourism.viewcomponent.swiplistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FollowListNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * startActivity and onCreate must use this same key, or onCreate reads no id and finishes.
     */
    private static final String KEY_USER_ID = "FanlistActivity.KEY_USER_ID";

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

    private ChatHisListAdapter mAdapter;
    /**
     * This object is handed to the adapter once, in onCreate. getUserData clears and refills it in
     * place and never assigns a new list.
     */
    private List<FollowListBean> followListBeans = new ArrayList<>();

    private String mUserId;
    /**
     * This is true only when the requested id equals the signed-in id, and it picks the branch in
     * onCreate.
     */
    private boolean isCurrUser = false;

    /**
     * A null or empty userId shows a toast instead of launching, and onCreate repeats the same
     * check on what it receives.
     */
    public static void startActivity(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            TourismUtils.showToast(context, "未获取到用户信息");
        } else {
            Intent intent = new Intent(context, FollowListNewActivity.class);
            intent.putExtra(KEY_USER_ID, userId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_list);
        // Binding must come after setContentView, because the views are looked up in the layout
        // inflated there.
        ButterKnife.bind(this);
        mUserId = getIntent().getStringExtra(KEY_USER_ID);
        // On a missing id the activity finishes before any listener or adapter is set.
        if (TextUtils.isEmpty(mUserId)) {
            TourismUtils.showToast(mContext, "未获取到用户信息");
            finish();
        } else {
            String currUser = UserHelper.getUserId(this);
            backView.setOnClickListener(this);

            mAdapter = new ChatHisListAdapter(mContext, followListBeans);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            // This is exact string equality, so "42" against "42" shows the own-list branch with
            // the delete menu.
            isCurrUser = currUser.equals(mUserId);

            if (isCurrUser) {
                titleView.setText("我的关注");
                // Each row gets a single red "delete" item 90 dp wide. Being the only item, it has
                // index 0, which is the case the menu listener handles.
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem openItem = new SwipeMenuItem(
                                mContext);
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F, 0x25)));
                        openItem.setWidth(TourismUtils.dp2Px(mContext, 90));
                        openItem.setTitleSize(16);
                        openItem.setTitle("删除");
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);
                    }
                };

                listView.setMenuCreator(creator);
                listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // index is the item's place within the row's menu, and only 0 is ever
                        // created.
                        switch (index) {
                            case 0:
                                deleteFollower(position);
                                break;
                        }
                        return false;
                    }
                });
                // Focus is taken first so that a later loss of focus fires the listener below,
                // which closes any swiped-open menu.
                listView.requestFocus();
                listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            listView.closeMenu();
                        }
                    }
                });
            } else {
                // Another user's list has no swipe menu. Instead the right-hand button is shown
                // and routed to onClick.
                titleView.setText("Ta的关注");
                imgBtn.setVisibility(View.VISIBLE);
                imgBtn.setImageResource(R.drawable.home_icon);
                imgBtn.setOnClickListener(this);
            }

            // This is the initial load. The list stays empty until the request answers.
            getUserData();
        }
    }

    /**
     * position comes from the swipe callback and indexes the adapter's items. The request passes
     * the signed-in id and the row's user id. After a successful cancel the whole list is fetched
     * again rather than the row being removed locally.
     */
    private void deleteFollower(int position) {
        FollowListBean followBean = mAdapter.getItem(position);
        int targetUid = followBean.getUserId();
        String currUid = UserHelper.getUserId(this);
        String mUserToken = UserHelper.getUserToken(this);
        if (mUserId != null && !"".equals(mUserId) && mUserToken != null && !"".equals(mUserToken)) {
            try {
                // The int id becomes a string by concatenation, so 17 becomes "17".
                FollowRequestTool.getInstance().sendCancelWatchRequest(this, mUserToken, currUid, "" + targetUid,
                        new FollowRequestTool.FollowRequestListener() {
                            @Override
                            public void getResponse(String tag, String result) {
                                // Only the tag "taskSuccessful" counts as success. Any other tag
                                // shows a network-error toast and leaves the list unchanged.
                                if (tag.equals("taskSuccessful")) {
                                    getUserData();
                                } else {
                                    Log.i("testLog", "getFans 请求失败");
                                    ToastUtil.showTextToast(mContext, "网络异常");
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            SVProgressHUD.showInfoWithStatus(this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }


    @Override
    public void onClick(View view) {
        // The back area and the right-hand button share this listener, told apart by view id.
        switch (view.getId()) {
            case R.id.header_back_layout:
                onBackPressed();
                break;
            case R.id.title_right_img_btn:
                // MainActivity is started and this activity finished, so pressing back there does
                // not return to this list.
                Intent intent = new Intent(view.getContext(), MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FollowListBean bean = mAdapter.getItem(i);
        // The row's numeric id is turned into a string for the profile screen.
        FriendsProfileActivty.startActivity(this, "" + bean.getUserId());

    }

    /**
     * This loads the list for mUserId, which may be another user's id, using the signed-in user's
     * token. It is called both on create and after a successful delete.
     */
    public void getUserData() {
        String mUserToken = UserHelper.getUserToken(this);
        mUserToken = UserHelper.getUserToken(this);
        // Both the id and the token must be non-empty. Otherwise a HUD message is shown and no
        // request is made.
        if (mUserId != null && !"".equals(mUserId) && mUserToken != null && !"".equals(mUserToken)) {
            try {
                FollowRequestTool.getInstance().sendFollowRequest(this, mUserToken, mUserId, new FollowRequestTool.FollowRequestListener() {
                    @Override
                    public void getResponse(String tag, String result) {
                        if (tag.equals("taskSuccessful")) {
                            Log.i("testLog", "FollowListActivity json  : " + result);
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                // Clearing before adding keeps a reload, such as the one after a
                                // delete, from appending duplicate rows.
                                followListBeans.clear();
                                List<FollowListBean> followReuslts = JSONObject.parseArray(jsonObject.getString("categoryList"), FollowListBean.class);
                                // A missing or null list, as for a user with no rows, leaves the list empty.
                                if (followReuslts != null) {
                                    followListBeans.addAll(followReuslts);
                                }
                                // This runs after the refill, so the ListView redraws with the new
                                // contents of followListBeans.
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
        } else {
            SVProgressHUD.showInfoWithStatus(this, "连接错误", SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }


    /**
     * Each row shows a round avatar, the nickname and the travel signature of one followed user.
     */
    class ChatHisListAdapter extends BaseListAdapter<FollowListBean> {
        /**
         * Built once per adapter: one placeholder image covers loading, empty URI and failure,
         * with memory and disk caching, RGB_565 decoding and a circular displayer.
         */
        DisplayImageOptions cicleOptions;

        public ChatHisListAdapter(Context context, List<FollowListBean> datas) {
            super(context, datas);
            int defaultImgRes = R.drawable.user_icon_blank_64x64;
            cicleOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultImgRes).showImageForEmptyUri(defaultImgRes)
                    .showImageOnFail(defaultImgRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer()).build();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated and its holder stored in the tag. A recycled row reuses the
            // holder from its tag, so no lookups repeat on scrolling.
            ViewHolder holder = null;
            if (view == null) {
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params, while the ListView attaches the row itself.
                view = LayoutInflater.from(context).inflate(R.layout.listitem_for_conversation_list, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            FollowListBean bean = getItem(i);

            String itemName = bean.getNickname();
            // The avatar URL goes through QiniuImageUtil.getQiniuThumbImgPath before loading. A
            // load that is still running, or that fails, shows the placeholder from cicleOptions.
            ImageLoader.getInstance().displayImage(QiniuImageUtil.getQiniuThumbImgPath(FollowListNewActivity.this.mContext, bean.getAvatarUrl()), holder.itemImg, cicleOptions);
            holder.itemNameInfoTv.setText(itemName);
            holder.itemSignTV.setText(bean.getTravelSignature());
            return view;
        }


        /**
         * The generated ViewBinder fills these fields when the constructor calls ButterKnife.bind
         * on the row view.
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

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

}
