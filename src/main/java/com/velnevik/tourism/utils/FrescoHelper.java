/*
 * Loads a URL into a Fresco SimpleDraweeView, with images rotated as their EXIF orientation says.
 */
package com.velnevik.tourism.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 的常用加载方式。
 */
public class FrescoHelper {

	/**
	 * 按图片的 EXIF 方向自动旋转后显示（手机拍的头像常带旋转信息）。
	 */
	public static void displayAutoRotatedImage(SimpleDraweeView view, String url) {
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setAutoRotateEnabled(true).build();
		// Passing the old controller lets Fresco reuse it where it can, instead of building a new
		// controller for each call.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(view.getController()).build();
		view.setController(controller);
	}
}
