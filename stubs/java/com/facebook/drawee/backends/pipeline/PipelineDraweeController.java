// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController: loads
// its URI into a view with Universal Image Loader and reports the outcome to its listener
// (onFinalImageSet with the Bitmap, or onFailure).
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {

    private static final AtomicInteger nextId = new AtomicInteger();

    private final String id;
    private final Uri uri;
    private final boolean autoRotate;
    private final ControllerListener<Object> listener;

    PipelineDraweeController(String id, Uri uri, boolean autoRotate, ControllerListener<Object> listener) {
        this.id = id != null ? id : Integer.toString(nextId.getAndIncrement());
        this.uri = uri;
        this.autoRotate = autoRotate;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    /**
     * Shows the image in the view. Universal Image Loader is set up with its defaults if the
     * app has not set it up yet.
     */
    public void load(ImageView view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(Fresco.sContext));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(autoRotate)
                .build();
        // Unlike Fresco, whose controller also reports onSubmit before a load and
        // onIntermediateImageSet along the way, this stub reports only the final image or the
        // failure.
        loader.displayImage(uri.toString(), view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onFinalImageSet(id, loadedImage, null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    Throwable cause = failReason.getCause();
                    listener.onFailure(id, cause != null ? cause : new Exception(failReason.getType().name()));
                }
            }
        });
    }
}
