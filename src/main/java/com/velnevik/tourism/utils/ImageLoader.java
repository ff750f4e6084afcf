package com.velnevik.tourism.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 本应用的图片加载入口（由 TourismUtils.getImageLoader 取得），交给 Universal Image Loader 加载。
 * 与 UIL 的 ImageLoader 同名，同时使用两者的文件需要写全 UIL 的类名。
 */
public class ImageLoader {

	/**
	 * @param url   图片地址
	 * @param view  ImageView 显示为图片，其他 View 设为背景
	 * @param cache 是否缓存到内存和磁盘
	 * @param round 调用方都传 false，不裁圆
	 */
	public void loadImage(String url, final View view, boolean cache, boolean round) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderUtils.getDisplayImageLoader());
		builder.cacheInMemory(cache);
		builder.cacheOnDisk(cache);
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (view instanceof ImageView) {
			loader.displayImage(url, (ImageView) view, builder.build());
		} else {
			loader.loadImage(url, builder.build(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
				}
			});
		}
	}
}
