/*
 * Shows one group tour passed in through the intent as a serialized GroupItemBean: an
 * auto-advancing photo banner, four detail tabs that each receive the same bean, the price and
 * title, and buttons for favoriting, booking and sharing. onCreate reads the stored user id and
 * token, wires the views and reports the view to GroupTool. The favorite button then toggles
 * through likeGroup or unlikeGroup, which change favoriteStatus only after a successful response.
 * A single-thread scheduled executor runs BannerPagerTask every four seconds. Touch handling,
 * onStop and onResume shut it down and replace it, so the field names whichever ticker is current.
 */
package com.velnevik.tourism.activity.expert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.fragment.CostFragment;
import com.velnevik.tourism.fragment.JourneyFragment;
import com.velnevik.tourism.fragment.NoticeFragment;
import com.velnevik.tourism.fragment.SummaryFragment;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tour being shown. It is read once from the "groupItemBean" extra and passed on to the tab
     * fragments, the booking screen and the share action.
     */
    private GroupItemBean itemBean;
    private ViewPager vp_group;
    private ImageButton btn_favorite;
    private ViewPager vp_banner;
    private Button btn_commit;
    private TextView tv_price;

    private AppCompatTextView header_title_tv;
    private AppCompatImageButton header_back_layout;
    private AppCompatImageButton header_share_layout;
    private String mUserId;
    private String mUserToken;
    private BannerAdapter mBannerAdapter;
    /**
     * 1 when the current user has favorited the tour, -1 when not. onClick picks likeGroup or
     * unlikeGroup from it, and any other value makes the favorite button do nothing.
     */
    private int favoriteStatus = -1;
    /**
     * Ticker that advances the banner. It is replaced rather than restarted, because a shut-down
     * executor cannot accept new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Banner image URLs built from the tour photos. The same list instance is shown by
     * BannerAdapter and sent to PhotoBrowseActivity.
     */
    private ArrayList<String> mIndexBanners = new ArrayList<>(0);
    /**
     * Page index computed on the ticker thread, then applied on the UI thread by BannerPagerTask.
     */
    private int currentItemImage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        // User id and token saved at login. Both default to an empty string when absent.
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        mUserId = sp.getString("UserId", "");
        mUserToken = sp.getString("UserToken", "");
        itemBean = (GroupItemBean) getIntent().getSerializableExtra("groupItemBean");
        btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);
        btn_favorite.setOnClickListener(this);
        // The initial favorite state comes from the bean itself, checked against the current user
        // id parsed as a long.
        if (itemBean.isFavorite(Long.parseLong(mUserId))) {
            favoriteStatus = 1;
            btn_favorite.setImageResource(R.drawable.favorite_button_press);

        } else {
            favoriteStatus = -1;
            btn_favorite.setImageResource(R.drawable.favorite_button_normal);
        }
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // The collapsing toolbar's own title is turned off, and the tour title is shown in
        // header_title_tv instead.
        collapsingToolbarLayout.setTitleEnabled(false);
        vp_group = (ViewPager) findViewById(R.id.vp_group);
        setupViewPager(vp_group);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab strip takes its labels from GroupPagerAdapter.getPageTitle, so tab order follows
        // the order in which setupViewPager adds fragments.
        tabLayout.setupWithViewPager(vp_group);
        vp_banner = (ViewPager) findViewById(R.id.vp_banner);
        vp_banner.setOnClickListener(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        // The actual price is shown as its raw value turned into text, with no currency
        // formatting.
        tv_price.setText("" + itemBean.getGroupTour().getActualPrice());
        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText(itemBean.getGroupTour().getTitle());

        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);
        header_share_layout = (AppCompatImageButton) findViewById(R.id.header_share_layout);
        header_share_layout.setOnClickListener(this);
        // QiniuImageUtil.getZutuanPath turns each photo URL into a banner URL before it goes into
        // the banner list.
        for (GroupItemBean.Photo photo : itemBean.getPhoto()) {
            mIndexBanners.add(QiniuImageUtil.getZutuanPath(photo.getPhotoUrl()));
        }
        mBannerAdapter = new BannerAdapter(GroupDetailsActivity.this, mIndexBanners);
        vp_banner.setAdapter(mBannerAdapter);
        if (mIndexBanners.size() <= 1) {
            if (scheduledExecutorService != null && (!scheduledExecutorService.isShutdown())) {
                scheduledExecutorService.shutdown();
            }
        }
        // Starts the first ticker. The first page change comes after 4 seconds, then one every 4
        // seconds.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
        vp_banner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag stops the ticker so it does not move the page under the user's finger.
                // Lifting the finger starts a fresh ticker, since the stopped one cannot be
                // reused.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService.shutdown();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
        // 浏览
        GroupTool.getInstance().viewedGroup(this, UserHelper.getUserToken(mContext), itemBean.getGroupTour().getId());
        setupViewPager(vp_group);

        // Sharing is offered only when the promotion field holds an http or https address, because
        // the share action uses that value as its target URL. INVISIBLE keeps the button's space
        // in the header.
        if (itemBean.getGroupTour().getStartDatePromotion().startsWith("http://") || itemBean.getGroupTour().getStartDatePromotion().startsWith("https://")) {
            header_share_layout.setVisibility(View.VISIBLE);
        } else {
            header_share_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the four detail tabs. They share one Bundle carrying the tour under "groupItemBean",
     * so each fragment reads the same object. A new adapter replaces any previous one on the
     * pager.
     */
    private void setupViewPager(ViewPager viewPager) {
        GroupPagerAdapter adapter = new GroupPagerAdapter(getSupportFragmentManager());

        SummaryFragment summaryFragment = new SummaryFragment();
        JourneyFragment journeyFragment = new JourneyFragment();
        CostFragment costFragment = new CostFragment();
        NoticeFragment noticeFragment = new NoticeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("groupItemBean", itemBean);
        summaryFragment.setArguments(bundle);
        journeyFragment.setArguments(bundle);
        costFragment.setArguments(bundle);
        noticeFragment.setArguments(bundle);

        // Tab labels in display order: summary, itinerary, cost and notes.
        adapter.addFrag(summaryFragment, "概要");
        adapter.addFrag(journeyFragment, "行程");
        adapter.addFrag(costFragment, "费用");
        adapter.addFrag(noticeFragment, "须知");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vp_banner:
                // Opens the photo browser with no extras. Clicking a banner page goes through
                // BannerAdapter's listener instead, which passes the photo list and index.
                startActivity(new Intent(mContext, PhotoBrowseActivity.class));
                break;
            case R.id.btn_favorite:
                switch (favoriteStatus) {
                    case -1:
                        likeGroup();
                        break;
                    case 1:
                        unlikeGroup();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.header_back_layout:
                finish();
                break;
            case R.id.btn_commit:
                // Booking opens only while units remain. With zero or fewer, the user gets a toast
                // saying no places are left to book.
                if (itemBean.getGroupTour().getAvailableUnit() > 0) {
                    Intent intent = new Intent(this, BookingActivity.class);
                    intent.putExtra("groupItemBean", itemBean);
                    startActivity(intent);
                } else {
                    ToastUtil.showTextToast(mContext, "没有可预订的名额");
                }
                break;
            case R.id.header_share_layout:
                // The share board is limited to WeChat, WeChat Moments, Sina Weibo and QQ.
                // Choosing one calls shareBoardlistener, which performs the actual share.
                SHARE_MEDIA[] displaylist2 = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,};
                new ShareAction(GroupDetailsActivity.this).setDisplayList(displaylist2).setShareboardclickCallback(shareBoardlistener).open();
                break;
            default:
                break;
        }
    }

    /**
     * Asks GroupTool to add the tour to the user's favorites. Only a response tagged
     * "taskSuccessful" sets favoriteStatus to 1 and shows the pressed icon. Any other tag leaves
     * the state as it was, so the button keeps offering the same action.
     */
    private void likeGroup() {
        GroupTool.getInstance().likeGroup(GroupDetailsActivity.this, mUserToken, itemBean.getGroupTour().getId(),
                Long.parseLong(mUserId),
                new GroupTool.GroupRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        Log.i("GroupDetailsActivity", "likeGroup: " + json);
                        if ("taskSuccessful".equals(tag)) {
                            // The state and icon change is posted with runOnUiThread so it runs on
                            // the UI thread, whatever thread delivers the response.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    favoriteStatus = 1;
                                    btn_favorite.setImageResource(R.drawable.favorite_button_press);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Counterpart of likeGroup: on "taskSuccessful" it sets favoriteStatus back to -1 and shows
     * the normal icon. Other tags change nothing.
     */
    private void unlikeGroup() {
        GroupTool.getInstance().unlikeGroup(GroupDetailsActivity.this, mUserToken,
                itemBean.getGroupTour().getId(),
                Long.parseLong(mUserId),
                new GroupTool.GroupRequestListener() {
                    @Override
                    public void getResponse(String tag, String json) {
                        if ("taskSuccessful".equals(tag)) {
                            Log.i("GroupDetailsActivity", "unlikeGroup: " + json);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    favoriteStatus = -1;
                                    btn_favorite.setImageResource(R.drawable.favorite_button_normal);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fixed list of fragments with a parallel list of titles. addFrag appends to both, so a
     * position indexes a fragment and its tab label together.
     */
    static class GroupPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public GroupPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so its share callbacks can complete
        // after a platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the banner ticker while the screen is not visible. onResume starts a new one.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts auto-advance only when there is more than one banner. Any existing ticker is
        // shut down first so the old one does not keep running next to the new one.
        if (mIndexBanners != null && mIndexBanners.size() > 1) {
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
    }

    /**
     * Pages the banner URLs into image views loaded by Universal Image Loader. The list is held by
     * reference, so it is the same mIndexBanners that onCreate filled.
     */
    class BannerAdapter extends PagerAdapter implements IconPagerAdapter {

        private DisplayImageOptions mOptions = null;
        private ArrayList<String> mIndexBanners;
        private LayoutInflater mInflate;

        public BannerAdapter(Context c, ArrayList<String> list) {
            this.mIndexBanners = list;
            mInflate = LayoutInflater.from(c);
            mOptions = ImageLoaderUtils.getDisplayImageLoader();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mIndexBanners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page's view is inflated, added to the container at index 0 and returned as the
            // page key, which isViewFromObject compares against.
            View imageLayout = mInflate.inflate(R.layout.item_index_banner, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);
            if (!mIndexBanners.isEmpty()) {
                ImageLoader.getInstance().displayImage(mIndexBanners.get(position), imageView, mOptions);
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
                        // A page click opens the photo browser at the tapped photo, passing the
                        // whole URL list and the page position.
                        intent.putStringArrayListExtra("photos", mIndexBanners);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage("",
                        imageView, mOptions);
            }
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved or restored, so pages are rebuilt from the list each time.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * No page has an icon, so 0 is returned for every index.
         */
        @Override
        public int getIconResId(int index) {
            return 0;
        }

    }

    /**
     * Runs on the executor thread and only the page change is posted to the UI thread. It advances
     * one page per tick and wraps after the last of size banners, so with 3 the pages go
     * 0→1→2→0.
     */
    private class BannerPagerTask implements Runnable {
        int size;

        public BannerPagerTask(int size) {
            this.size = size;
        }

        @Override
        public void run() {
            // The size check avoids a modulo by zero when there are no banners. With one banner,
            // (0 + 1) % 1 keeps the page at 0.
            currentItemImage = size > 0 ? (vp_banner.getCurrentItem() + 1) % size : 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vp_banner.setCurrentItem(currentItemImage);
                }
            });
        }
    }


    /**
     * Result callbacks for a share started from the board: a toast for success, one for failure
     * and one for cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showTextToast(mContext, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showTextToast(mContext, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showTextToast(mContext, "分享取消了");
        }
    };
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Each share sends the tour's default photo as the image, its subtitle as the text,
            // its title, and the promotion address as the link.
            UMImage image = new UMImage(GroupDetailsActivity.this, itemBean.getPhotoDefault());//网络图片
            new ShareAction(GroupDetailsActivity.this).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withText(itemBean.getGroupTour().getSubtitle())
                    .withTitle(itemBean.getGroupTour().getTitle())
                    .withTargetUrl(itemBean.getGroupTour().getStartDatePromotion())
                    .withMedia(image)
                    .share();
        }
    };
}
