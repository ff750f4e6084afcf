// Stand-in for Fresco's com.facebook.drawee.controller.BaseControllerListener: a
// ControllerListener that ignores every event, for subclasses to override (with
// onIntermediateImageFailed, which this stand-in never reports, as subclasses call it).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }
}
