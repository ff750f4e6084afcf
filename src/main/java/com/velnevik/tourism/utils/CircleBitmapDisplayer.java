package com.velnevik.tourism.utils;

/**
 * 圆形头像显示，直接沿用 Universal Image Loader 自带的圆形显示器。
 */
public class CircleBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
