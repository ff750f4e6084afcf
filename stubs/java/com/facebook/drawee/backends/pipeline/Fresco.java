// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: the entry point that is
// initialised once with the application and hands out controller builders. Images are loaded
// by Universal Image Loader (see PipelineDraweeController).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    static Context sContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        if (sContext == null) {
            throw new IllegalStateException("Fresco was not initialized!");
        }
        return new PipelineDraweeControllerBuilder();
    }
}
