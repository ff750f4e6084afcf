/*
 * A range bar with two thumbs. The thumb positions are kept as fractions from 0 to 1 and are
 * converted only when needed: to pixels for drawing and touch, and to values from 0 to 10000 for
 * callers. A press picks one thumb, and dragging then moves that thumb only. The listener is told
 * on release and, when notifyWhileDragging is set, on each move; a listener has to be set before
 * the bar is touched, because those calls have no null check. The type parameter is cast, not
 * converted, so it has to be Integer.
 */
package com.velnevik.tourism.viewcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 价格区间选择条。Two thumbs on a line pick a range of whole numbers between 0 and 10000; the
 * values are Integer. A touch moves the thumb nearer to it, and the thumbs cannot cross.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Fraction 0 maps to this value and fraction 1 to ABSOLUTE_MAX.
     */
    private static final int ABSOLUTE_MIN = 0;
    private static final int ABSOLUTE_MAX = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius is also the margin at each end, so a thumb at 0 or 1 stays fully inside the
     * view.
     */
    private final float thumbRadius;
    private final float lineHeight;
    // 两个滑块的位置，0~1
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * Set on each press to pick which thumb the following moves drag.
     */
    private boolean pressedMin;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 3 * density;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // The fraction is scaled to the range and rounded, so 0.25 gives 2500 and 0.33337 gives
        // 3334.
        return (T) Integer.valueOf((int) Math.round(ABSOLUTE_MIN + normalized * (ABSOLUTE_MAX - ABSOLUTE_MIN)));
    }

    private float normalizedToScreen(double normalized) {
        // The track runs from thumbRadius to width - thumbRadius. With width 300 and radius 30,
        // fraction 0.5 maps to 30 + 0.5 * 240 = 150.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        double width = getWidth() - 2 * thumbRadius;
        // Before layout, or when the view is narrower than one thumb, the track has no length;
        // returning 0 avoids dividing by zero or a negative.
        if (width <= 0) {
            return 0d;
        }
        // Touches left or right of the track are clamped to 0 or 1, so a thumb cannot leave the
        // bar.
        return Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit from the parent, 200 pixels are used; otherwise the bar takes the
        // size it is offered.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        // The height asked for is one thumb diameter plus vertical padding, then fitted to the
        // parent's limit.
        setMeasuredDimension(width, resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        paint.setStyle(Paint.Style.FILL);
        // 底线
        paint.setColor(Color.parseColor("#E5E5E5"));
        // The grey track spans the same range that normalizedToScreen maps fractions onto.
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
        // 选中区间
        paint.setColor(Color.parseColor("#FB4860"));
        // Drawn over the grey track, between the two thumb centres.
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
        // 滑块
        for (float x : new float[]{minX, maxX}) {
            paint.setColor(Color.WHITE);
            // The white fill is drawn first so the track does not show through the thumb.
            canvas.drawCircle(x, centerY, thumbRadius, paint);
            paint.setColor(Color.parseColor("#FB4860"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineHeight / 2);
            // The radius is reduced by a quarter of the line height, half the stroke width, so the
            // outer edge of the ring lands exactly on thumbRadius.
            canvas.drawCircle(x, centerY, thumbRadius - lineHeight / 4, paint);
            // Put back to fill so the next thumb, and the next onDraw, start with a solid fill.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取离触点较近的滑块；重合时向左拖动最小值、向右拖动最大值
                float minDistance = Math.abs(x - normalizedToScreen(normalizedMinValue));
                float maxDistance = Math.abs(x - normalizedToScreen(normalizedMaxValue));
                // When the thumbs sit on top of each other, the distances are equal: a press left
                // of them takes the minimum thumb, and any other press takes the maximum, so both
                // can be pulled apart.
                pressedMin = minDistance < maxDistance || (minDistance == maxDistance && x < normalizedToScreen(normalizedMinValue));
                // Stops a parent such as a ScrollView from taking over the gesture while a thumb
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The press itself moves the chosen thumb, so tapping the bar jumps that thumb to
                // the touch point.
                trackTouchEvent(x);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(x);
                if (notifyWhileDragging) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_UP:
                trackTouchEvent(x);
                // A release always reports the final range, even when notifyWhileDragging is off.
                listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                break;
        }
        // Returning true claims the gesture, so the later MOVE and UP events are also sent here.
        return true;
    }

    private void trackTouchEvent(float x) {
        double value = screenToNormalized(x);
        if (pressedMin) {
            // Each thumb is clamped against the other, so the minimum never passes the maximum;
            // dragging it further right leaves both at the same fraction.
            normalizedMinValue = Math.min(value, normalizedMaxValue);
        } else {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
        }
        invalidate();
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
