// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView that shows the
// image of its URI or controller (loaded through Universal Image Loader).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(controller).build());
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        // A controller that is not a PipelineDraweeController throws ClassCastException here,
        // unlike Fresco, which accepts any DraweeController.
        if (controller != null) {
            ((PipelineDraweeController) controller).load(this);
        }
    }

    public DraweeController getController() {
        return controller;
    }
}
