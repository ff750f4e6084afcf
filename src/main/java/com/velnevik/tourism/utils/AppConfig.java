/*
 * Holds the folder name under which the app caches images, as a constant.
 */
package com.velnevik.tourism.utils;

public class AppConfig {
	/**
	 * APP中的图片缓存的路径
	 */
	public static final String APP_IMAGE_CACHE = "imageCache";

}
