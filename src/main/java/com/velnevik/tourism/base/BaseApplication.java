/*
 * Runs once when the process starts, before any screen. It stores the application context for
 * static access, then starts both image loaders and the chat helper.
 */
package com.velnevik.tourism.base;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velnevik.tourism.utils.ImageLoaderUtils;

/**
 * 应用入口（清单中的 .base.BaseApplication）。保存应用上下文，并初始化图片加载和聊天。
 */
public class BaseApplication extends Application {
	private static Context context; // 应用上下文

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// 图片加载：Universal Image Loader 和 Fresco
		ImageLoaderUtils.configGolbalImageLoader(this);
		Fresco.initialize(this);
		// 环信聊天
		EMHelper.getInstance().init(this);
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}
}
