// Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequest: the image to load and
// whether to turn it upright from its EXIF orientation.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {

    private final Uri sourceUri;
    private final boolean autoRotateEnabled;

    ImageRequest(Uri sourceUri, boolean autoRotateEnabled) {
        this.sourceUri = sourceUri;
        this.autoRotateEnabled = autoRotateEnabled;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public boolean getAutoRotateEnabled() {
        return autoRotateEnabled;
    }
}
