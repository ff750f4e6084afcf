// Stand-in for the AutoLayout library's com.zhy.autolayout.AutoRelativeLayout: a RelativeLayout
// whose children's px sizes AutoLayout.auto rescales to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
