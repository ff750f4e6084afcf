package com.velnevik.tourism.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 他人主页的关注和私聊按钮。They carry no icon, so they draw as a plain TextView.
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
