/*
 * A horizontal strip of tabs linked to a ViewPager. setViewPager builds one TextView tab per
 * adapter page and registers a page listener. From then on, page selection recolors the tab texts
 * and page scrolling feeds position and offset into onDraw, which slides the indicator line. Tab
 * clicks go back through the pager, so the pager stays the one source of the current page. The
 * pager needs its adapter set before setViewPager is called.
 */
package com.velnevik.tourism.viewcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏。One tab per page, titled by the adapter's getPageTitle and sharing the
 * width equally; tapping a tab shows its page, and a line under the current tab follows the
 * pager while it scrolls.
 */
public class PagerSlidingTab extends HorizontalScrollView {

    /**
     * Holds only the tab TextViews, so child index i is the tab for page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Together with the offset below, this tells onDraw where the indicator goes: the page on the
     * left of the scroll and how far, from 0 to 1, it has moved toward the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to the strip's width, so the weighted tabs share the
        // whole width even when they fit without scrolling.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and without this the indicator would never be
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2dp, rounded down to whole pixels.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(Color.parseColor("#FB4860"));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated on every scroll frame, and invalidate redraws the indicator at the new
                // offset.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Only the text colors change here; the indicator position comes from
                // onPageScrolled.
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Old tabs are removed, so calling this again rebuilds the row from the current adapter.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching through the pager makes the page listener update the colors and
                    // the indicator.
                    PagerSlidingTab.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Taken from the pager so the indicator and colors start on the page already showing.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    /**
     * The selected tab's text gets the same color as the indicator; every other tab gets the other
     * color.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(Color.parseColor(i == selected ? "#FB4860" : "#333333"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there is nothing to underline, and getChildAt would return null.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // 指示线在当前标签与下一标签之间按滑动比例移动
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The last tab has no next tab to move toward, so the line stays under it. Example: tabs
        // 100px wide, tab 0 at 0 to 100, offset 0.3 gives a line from 30 to 130.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (nextTab.getLeft() - left);
            right += currentPositionOffset * (nextTab.getRight() - right);
        }
        // The line fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
