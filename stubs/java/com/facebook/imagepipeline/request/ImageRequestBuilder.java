// Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequestBuilder: builds an
// ImageRequest for a URI.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {

    private final Uri sourceUri;
    private boolean autoRotateEnabled;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setAutoRotateEnabled(boolean enabled) {
        autoRotateEnabled = enabled;
        return this;
    }

    /**
     * Only the URI and the auto-rotate flag are kept, while Fresco's builder also has resize and
     * cache options.
     */
    public ImageRequest build() {
        return new ImageRequest(sourceUri, autoRotateEnabled);
    }
}
