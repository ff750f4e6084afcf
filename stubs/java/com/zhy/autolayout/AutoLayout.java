// Stand-in for the AutoLayout library's com.zhy.autolayout.AutoLayout: rescales the px sizes
// and margins in an activity's layout params from the design size (the design_width and
// design_height meta-data of the manifest's <application>) to the screen size.
package com.zhy.autolayout;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoLayout {

    private static final AutoLayout instance = new AutoLayout();

    /** Layout params already rescaled, so repeated calls leave them alone. */
    private final Set<ViewGroup.LayoutParams> scaled =
            Collections.newSetFromMap(new WeakHashMap<ViewGroup.LayoutParams, Boolean>());
    private int designWidth;
    private int designHeight;

    private AutoLayout() {
    }

    public static AutoLayout getInstance() {
        return instance;
    }

    /**
     * Rescales the views now in the activity's content to the full display (with system bars);
     * every caller passes useDeviceSize true.
     */
    public void auto(Activity activity, boolean useDeviceSize) {
        if (designWidth == 0) {
            readDesignSize(activity);
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        View content = activity.findViewById(android.R.id.content);
        scale(content, (float) dm.widthPixels / designWidth, (float) dm.heightPixels / designHeight);
    }

    private void readDesignSize(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            designWidth = Integer.parseInt(String.valueOf(metaData.get("design_width")));
            designHeight = Integer.parseInt(String.valueOf(metaData.get("design_height")));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void scale(View view, float sx, float sy) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && scaled.add(lp)) {
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * sx);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * sy);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = Math.round(mlp.leftMargin * sx);
                mlp.rightMargin = Math.round(mlp.rightMargin * sx);
                mlp.topMargin = Math.round(mlp.topMargin * sy);
                mlp.bottomMargin = Math.round(mlp.bottomMargin * sy);
            }
            view.setLayoutParams(lp);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), sx, sy);
            }
        }
    }
}
