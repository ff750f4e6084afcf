/*
 * Sets up the shared image loader and builds the display options used for different kinds of
 * image. All four option sets decode to RGB_565 and cache both in memory and on disk. They differ
 * only in the placeholder drawable shown while an image loads and when it fails, and the rounded
 * set also draws corners with a radius of 2.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.velnevik.tourism.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;

public class ImageLoaderUtils {

	/**
	 * Call once before any ImageLoader use. Cached files go to FileUtil.getImageCache under
	 * MD5-hashed names, at most 50 MB of them, and four threads load images. If that folder cannot
	 * be opened, the loader falls back to its own default cache.
	 */
	public static void configGolbalImageLoader(Context context) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		DiskCache diskCache = null;
		try {
			// 50 * 1024 * 1024 gives a disk-cache limit of 52,428,800 bytes.
			diskCache = new LruDiskCache(
					FileUtil.getImageCache(context), new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		builder.diskCache(diskCache);
		// Uses the same MD5 naming as the disk cache above, so both produce the same file names
		// for a given URL.
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		builder.threadPoolSize(4);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				builder.build());
	}

	/**
	 * Default options for content pictures, with bg_pic as the placeholder both while loading and
	 * on failure.
	 */
	public static DisplayImageOptions getDisplayImageLoader() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageOnFail(R.drawable.bg_pic);
		builder.showImageOnLoading(R.drawable.bg_pic);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		return builder.build();
	}

	/**
	 * The same as getDisplayImageLoader, with a rounding displayer added.
	 */
	public static DisplayImageOptions getRoundedImageLoader() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageOnFail(R.drawable.bg_pic);
		builder.showImageOnLoading(R.drawable.bg_pic);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.displayer(new RoundedBitmapDisplayer(2));
		return builder.build();
	}
	
	/**
	 * Options for avatars, which show the blank 40x40 user icon until the image loads or when it
	 * fails.
	 */
	public static DisplayImageOptions getHeadOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageOnFail(R.drawable.user_icon_blank_40x40);
		builder.showImageOnLoading(R.drawable.user_icon_blank_40x40);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		return builder.build();
	}

	/**
	 * Options for small previews, using the blank 104x104 picture as the placeholder.
	 */
	public static DisplayImageOptions getPreviewOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageOnFail(R.drawable.blank_pic_104x104);
		builder.showImageOnLoading(R.drawable.blank_pic_104x104);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		return builder.build();
	}
}
