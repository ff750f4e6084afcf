/*
 * Full-screen pager over a list of image addresses, with an "n/total" counter. onCreate first
 * calls readPhotos, which fills photos and returns the start page; subclasses override it to read
 * other extras. A PagerAdapter then makes one ImageView per page, and tapping any image closes the
 * screen. A page listener keeps the counter matched to the page on display.
 */
package com.velnevik.tourism.activity.expert;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 全屏浏览图片：extras "photos"（图片地址列表）和 "index"（起始位置），都可以没有
 */
public class PhotoBrowseActivity extends BaseActivity {

    /**
     * Filled by readPhotos before the adapter is set; protected so subclasses can add to it.
     */
    protected ArrayList<String> photos = new ArrayList<>();
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        // Must run before setAdapter, so that getCount already sees the full list.
        int index = readPhotos();
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager vp_photos = (ViewPager) findViewById(R.id.vp_photos);
        vp_photos.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so a page matches only its own
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // ImageLoader loads into the view asynchronously, so the page appears before its
                // image does.
                ImageLoader.getInstance().displayImage(photos.get(position), imageView, ImageLoaderUtils.getDisplayImageLoader());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page is attached here because ViewPager expects instantiateItem to add its
                // view to the container.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Views of pages that leave the pager are discarded; a fresh ImageView is made if
                // the page returns.
                container.removeView((View) object);
            }
        });
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An index outside the list, such as 5 with 3 photos or any negative value, is ignored and
        // the pager stays on page 0.
        if (index >= 0 && index < photos.size()) {
            vp_photos.setCurrentItem(index);
        }
        // Sets the counter for the starting page directly, which covers page 0, where no page
        // change occurs.
        showIndex(vp_photos.getCurrentItem());
    }

    /**
     * 读入图片列表，返回起始位置
     */
    protected int readPhotos() {
        // A missing "photos" extra leaves the list empty; a missing "index" defaults to 0.
        ArrayList<String> list = getIntent().getStringArrayListExtra("photos");
        if (list != null) {
            photos.addAll(list);
        }
        return getIntent().getIntExtra("index", 0);
    }

    private void showIndex(int position) {
        // Shown 1-based: position 0 of 3 photos reads "1/3". With no photos the counter is blank.
        tv_index.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }
}
