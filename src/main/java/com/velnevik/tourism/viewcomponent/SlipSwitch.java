/*
 * A two-state toggle drawn from three bitmaps that setImageResource loads: an on background, an
 * off background and a handle. onMeasure sizes the view from the on background. onDraw stretches
 * the current background over the whole view and scales the handle to the view's height. A finger
 * lift goes through performClick, which flips isSwitchOn and notifies the listener. Call
 * setImageResource and setOnSwitchListener before the user can tap; without the bitmaps, a
 * wrap_content switch measures 0 by 0 and draws nothing.
 */
package com.velnevik.tourism.viewcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件。The on or off background fills the view and the handle sits at the right end when on,
 * at the left end when off. A tap flips the state and reports it; setCheck does not report.
 */
public class SlipSwitch extends View {

    private Bitmap switch_on_bkg, switch_off_bkg, slip_btn;
    private boolean isSwitchOn = false;
    private OnSwitchListener onSwitchListener;
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
        switch_on_bkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
        switch_off_bkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
        slip_btn = BitmapFactory.decodeResource(getResources(), slipBtn);
        // The bitmaps decide the measured size, so a new layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setCheck(boolean isSwitchOn) {
        // Only the flag and the picture change; the listener is not called here.
        this.isSwitchOn = isSwitchOn;
        invalidate();
    }

    public boolean isChecked() {
        return isSwitchOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content takes the background bitmap's size
        int w = switch_on_bkg == null ? 0 : switch_on_bkg.getWidth();
        int h = switch_on_bkg == null ? 0 : switch_on_bkg.getHeight();
        // resolveSize uses the bitmap size for wrap_content and keeps within an AT_MOST limit; an
        // exact size from the layout wins.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bkg = isSwitchOn ? switch_on_bkg : switch_off_bkg;
        // Nothing is drawn until both this state's background and the handle exist.
        if (bkg == null || slip_btn == null) {
            return;
        }
        mDst.set(0, 0, getWidth(), getHeight());
        mSrc.set(0, 0, bkg.getWidth(), bkg.getHeight());
        canvas.drawBitmap(bkg, mSrc, mDst, null);
        // 滑块按高度缩放，开时靠右，关时靠左
        int btnWidth = slip_btn.getWidth() * getHeight() / slip_btn.getHeight();
        // On a view 200 px wide with a 120 px handle, on puts the handle at x = 80 and off puts it
        // at 0.
        int left = isSwitchOn ? getWidth() - btnWidth : 0;
        mDst.set(left, 0, left + btnWidth, getHeight());
        mSrc.set(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        canvas.drawBitmap(slip_btn, mSrc, mDst, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the lift acts. Returning true for down and move keeps the gesture coming here
            // so that the up arrives.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so onSwitched receives the new value.
        isSwitchOn = !isSwitchOn;
        invalidate();
        onSwitchListener.onSwitched(isSwitchOn);
        // super runs any plain OnClickListener and sends the accessibility click event.
        return super.performClick();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }
}
