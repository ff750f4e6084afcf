// Stand-in for Fresco's com.facebook.drawee.controller.ControllerListener: told how a
// SimpleDraweeView's image load ended (imageInfo is the loaded Bitmap in this stand-in).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}
