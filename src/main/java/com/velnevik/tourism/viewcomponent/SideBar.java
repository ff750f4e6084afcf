/*
 * Draws an index strip of the 27 entries in letters, each in an equal-height slot, and turns
 * touches on it into letter picks. onDraw and onTouchEvent share the field choose. A touch that
 * lands in a new slot sets choose, calls the listener and shows the letter in the hint TextView,
 * and the redraw highlights that slot. Lifting or cancelling the finger resets choose to -1 and
 * hides the hint. setTextView and setOnTouchingLetterChangedListener must be called before the
 * first touch, because onTouchEvent calls into both.
 */
package com.velnevik.tourism.viewcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏。A-Z and "#" are drawn top to bottom in equal slots; touching or sliding over a
 * slot reports its letter and shows it in the hint TextView until the finger lifts.
 */
public class SideBar extends View {

    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no slot is selected, so the first slot touched always differs from it and is
     * reported.
     */
    private int choose = -1;// 选中的字母
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each entry gets an equal share of the height: a 540 px tall bar gives 540 / 27 = 20 px
        // per slot.
        float singleHeight = (float) height / letters.length;
        paint.setAntiAlias(true);
        // The text fills 80% of a slot but never exceeds 14sp, so a tall bar does not draw
        // oversized letters.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FB4860") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i, so letter 0 is drawn with its baseline at
            // singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // 点击的y坐标所占总高度的比例*数组长度就是字母的下标
        final int index = (int) (event.getY() / getHeight() * letters.length);
        // The index is computed before the action is checked. In a 540 px bar, y = 270 gives 0.5 *
        // 27 = 13.5, cast to 13, which is "N". A drag past either end gives an index below 0 or
        // above 26, and the range test below skips it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            mTextDialog.setVisibility(View.INVISIBLE);
        } else {
            setBackgroundColor(Color.parseColor("#33000000"));
            // The listener fires only when the slot changes, so sliding within one slot reports
            // once.
            if (index != choose && index >= 0 && index < letters.length) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
                choose = index;
            }
        }
        // Both branches change the background or the highlight, so the bar is redrawn either way.
        invalidate();
        // Returning true claims the whole gesture, so the later move and up events also come here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
