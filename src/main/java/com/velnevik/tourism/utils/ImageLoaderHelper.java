/*
 * Gives out the same Universal Image Loader display options that ImageLoaderUtils builds, so both
 * places stay in step.
 */
package com.velnevik.tourism.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 与 ImageLoaderUtils 使用同一套显示参数。
 */
public class ImageLoaderHelper {

	public static DisplayImageOptions getDisplayImageLoader() {
		return ImageLoaderUtils.getDisplayImageLoader();
	}
}
