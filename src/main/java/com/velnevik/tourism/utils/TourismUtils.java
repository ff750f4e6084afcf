/*
 * Static shortcuts for the application Context and resources taken from BaseApplication, plus
 * display conversion, a lazily created shared ImageLoader, and helpers that downscale an image
 * file or write a Bitmap to the external storage root. Most methods read the application context,
 * so BaseApplication must be set up before they are called.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velnevik.tourism.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 基于应用上下文的常用方法。
 */
public class TourismUtils {

	/**
	 * Created the first time getImageLoader is called, then reused.
	 */
	private static ImageLoader imageLoader;

	public static Context getContext() {
		return BaseApplication.getContext();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	/**
	 * dp 转像素，四舍五入。
	 */
	public static int dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 1.5 is 22.5, so
		// this returns 23 instead of 22.
		return (int) (dp * density + 0.5f);
	}

	public static void showToast(Context context, String msg) {
		ToastUtil.showTextToast(context, msg);
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	/**
	 * 按比例缩小图片，长边不超过 800、短边不超过 480 像素。
	 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the image size into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int w = Math.min(options.outWidth, options.outHeight);
		int h = Math.max(options.outWidth, options.outHeight);
		// Integer division on the short and long sides. A 3000x4000 image gives max(3000/480,
		// 4000/800) = max(6, 5) = 6.
		int be = Math.max(w / 480, h / 800);
		// An image already within 480 by 800 gives 0, which is replaced by 1 so it decodes at full
		// size.
		options.inSampleSize = be <= 0 ? 1 : be;
		// Reset so that the second decode produces an actual bitmap at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static long getFileSize(File file) {
		return file.length();
	}

	/**
	 * SD 卡根目录。
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * 把图片保存到 SD 卡根目录下的 fileName（.png 存为 PNG，其他存为 JPEG），成功返回 true。
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String fileName) {
		if (bmp == null) {
			return false;
		}
		// The extension check ignores case, so ".PNG" is also saved as PNG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(getSDPath(), fileName));
			// The quality value 100 applies to JPEG; PNG is lossless and ignores it.
			return bmp.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path, including after a successful return; a failure
			// to close is only printed and does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
