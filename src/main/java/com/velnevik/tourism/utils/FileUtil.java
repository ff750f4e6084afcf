/*
 * Gives the image cache folder, creating it on demand under external storage when it is mounted,
 * and under the app's private cache folder otherwise.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用的本地目录。
 */
public class FileUtil {

	/**
	 * 图片缓存目录：有 SD 卡时为 SD 卡根目录/LYDR/imageCache，否则在应用缓存目录下。
	 */
	public static File getImageCache(Context context) {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = context.getCacheDir();
		}
		File dir = new File(new File(root, Constants.ROOT_CACHE), Constants.APP_IMAGE_CACHE);
		// mkdirs also creates any missing parent folders, and changes nothing if they exist
		// already.
		dir.mkdirs();
		return dir;
	}
}
