/*
 * Feeds banner pages to a ViewPager, one page for each RecommendBean in the list it is given.
 * instantiateItem inflates a banner layout, loads the item's image from a scaled path with
 * Universal Image Loader, and adds the page to the container. It returns the page view itself as
 * the key, which isViewFromObject and destroyItem both rely on. A click reads the bean back from
 * the page's tag and passes it to the listener set with setAdapterLisener.
 */
package com.velnevik.tourism.activity.maintabs.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.IRecommentAdapter;
import com.velnevik.tourism.activity.maintabs.beans.RecommendBean;
import com.velnevik.tourism.utils.ImageLoaderUtils;
import com.velnevik.tourism.utils.QiniuImageUtil;
import com.velnevik.tourism.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdPagerAdapter extends PagerAdapter {
    /**
     * Kept as the caller's list object; getCount reads its size directly, with no copy.
     */
    private ArrayList<RecommendBean> mIndexBanners;
    private LayoutInflater mInflate;
    private DisplayImageOptions mOptions = null;
    private IRecommentAdapter adapterLisener;
    private Context context;

    public AdPagerAdapter(Context c, ArrayList<RecommendBean> list) {
        mIndexBanners = list;
        mInflate = LayoutInflater.from(c);
        mOptions = ImageLoaderUtils.getDisplayImageLoader();
        context = c;
    }

    /**
     * Destroy the item from the ViewPager. In our case this is simply removing the
     * {@link View}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setAdapterLisener(IRecommentAdapter adapterLisener) {
        this.adapterLisener = adapterLisener;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state; after restore the pages are rebuilt from the
        // list.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return the number of views to display.
     */
    @Override
    public int getCount() {
        return mIndexBanners.size();
    }

    /**
     * Return the {@link View} for the supplied position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View imageLayout = mInflate.inflate(R.layout.item_index_banner, container, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);

        RecommendBean recommendBean = mIndexBanners.get(position);

        // Tagging the page with its bean lets the click handler recover the bean from the clicked
        // view without keeping the position.
        imageLayout.setTag(recommendBean);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RecommendBean recommendBean = (RecommendBean) v.getTag();

                adapterLisener.onAdItemClick(recommendBean);

            }
        });


        String imgPath = QiniuImageUtil.getQiniuScaledImgPathWithScale(context, recommendBean.getImage(), 1.5f);

        StringUtil.logString("ad",imgPath);
        ImageLoader.getInstance().displayImage(imgPath, imageView, mOptions);

        container.addView(imageLayout, 0);
        // Returning the page view as the key makes isViewFromObject a plain equality check, and it
        // lets destroyItem remove the page by casting.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
