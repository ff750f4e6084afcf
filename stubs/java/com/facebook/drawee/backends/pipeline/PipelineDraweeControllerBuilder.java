// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder:
// collects the image (a URI or an ImageRequest) and the listener of a controller.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private Uri uri;
    private boolean autoRotate;
    private ControllerListener<Object> listener;
    private DraweeController oldController;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        uri = request.getSourceUri();
        autoRotate = request.getAutoRotateEnabled();
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<Object> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The controller the view shows now; the new one keeps its id.
     */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public PipelineDraweeController build() {
        // Unlike Fresco, which reinitialises and returns the old controller itself, this stub
        // always builds a new one and carries over only its id.
        String id = oldController instanceof PipelineDraweeController
                ? ((PipelineDraweeController) oldController).getId() : null;
        return new PipelineDraweeController(id, uri, autoRotate, listener);
    }
}
