/*
 * A ListView that wraps each row from the caller's adapter in a SwipeRow holding the row plus a
 * strip of buttons built from the SwipeMenuCreator, and lets the user drag a row sideways to
 * reveal them. onInterceptTouchEvent records the down point and the row under it, and closes any
 * other open row. Once a move goes sideways past the touch slop, onTouchEvent cancels the list's
 * own handling and scrolls the row itself, snapping it open or shut on release. mTouchRow and
 * mOpenRow are state shared by the touch methods, closeMenu, the button clicks and MenuAdapter,
 * which returns recycled rows to the closed position.
 */
package com.velnevik.tourism.viewcomponent.swiplistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 左滑显示菜单的ListView。Each adapter row is wrapped in a container that holds the row and, to its
 * right, the buttons of the menu the SwipeMenuCreator builds for it. Dragging a row left past
 * the touch slop slides the menu in; letting go past half its width leaves it open, otherwise it
 * closes. Tapping a button calls the OnMenuItemClickListener, and the menu closes unless the
 * listener returns true. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The distance in pixels, from the device configuration, that a finger must move before a drag
     * counts; shorter moves stay taps or list scrolls.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll offset at the down event, so dragging a row that is already open starts
     * from its menu width instead of 0.
     */
    private int mStartScroll;
    private boolean isSwiping;
    private SwipeRow mTouchRow;// 手指按下的行
    private SwipeRow mOpenRow;// 菜单已打开的行

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * The menu lies past the row's right edge, so scrolling back to 0 hides it.
     */
    public void closeMenu() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is wrapped, so getAdapter returns the MenuAdapter, and the original
        // is reached through getWrappedAdapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                isSwiping = false;
                // Off any row, pointToPosition gives -1, the child index is out of range,
                // getChildAt returns null, and mTouchRow becomes null, which disables swiping for
                // this gesture.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // 按在别的行上时先关闭已打开的菜单
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    closeMenu();
                }
                // Without a row there is nothing to scroll, so 0 is stored.
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A child that took the down event gives the gesture up once it turns sideways.
                if (isHorizontalDrag(ev)) {
                    // Returning true takes the gesture from the child: the child gets a cancel,
                    // and the remaining events go to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // This is the first sideways move of the gesture. isSwiping stays set until the up or
        // cancel, so this runs once per gesture.
        if (action == MotionEvent.ACTION_MOVE && !isSwiping && isHorizontalDrag(ev)) {
            isSwiping = true;
            // 列表自身停止处理这次手势（点击、长按、滚动）
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // A copy of the event marked as cancel clears the list's pressed state, pending long
            // press and scroll tracking. The copy is recycled because obtain took it from the
            // pool.
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!isSwiping) {
            return super.onTouchEvent(ev);
        }
        // Read on every event of a swipe; the menu was measured during layout, so its width is
        // known by now.
        int menuWidth = mTouchRow.getMenuWidth();
        if (action == MotionEvent.ACTION_MOVE) {
            // For example, a down at x = 300 on a closed row and a finger now at x = 220 give a
            // scroll of 80. The result is clamped to 0..menuWidth, so the row never moves right of
            // its rest position or past the end of its menu.
            int scroll = mStartScroll + (int) (mDownX - ev.getX());
            mTouchRow.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isSwiping = false;
            // With a 160 px menu, a release at 81 px snaps open and a release at 80 snaps shut.
            // Only the touched row becomes mOpenRow, which keeps at most one row open.
            if (mTouchRow.getScrollX() > menuWidth / 2) {
                mTouchRow.scrollTo(menuWidth, 0);
                mOpenRow = mTouchRow;
            } else {
                mTouchRow.scrollTo(0, 0);
                if (mOpenRow == mTouchRow) {
                    mOpenRow = null;
                }
            }
        }
        // The swipe is consumed, so the list does not scroll or fling during it.
        return true;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A row whose menu has no buttons measures 0 wide and never swipes. The move must pass the
        // slop and be wider than it is tall.
        return mTouchRow != null && mTouchRow.getMenuWidth() > 0
                && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    /**
     * Builds one TextView per item, left to right in menu order. Each button is the item's width
     * in pixels and as tall as the row, because SwipeRow measures the strip at exactly the row
     * height.
     */
    private View createMenuView(final SwipeRow row, final SwipeMenu menu) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView itemView = new TextView(menu.getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getTitle());
            // The title size is read as sp, so it scales with the user's font setting.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.setTextColor(item.getTitleColor());
            itemView.setBackground(item.getBackground());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // row.position is read at click time, so a recycled row reports the item it
                    // shows now. index is the button's place in the menu. A true result keeps the
                    // menu open.
                    if (!mOnMenuItemClickListener.onMenuItemClick(row.position, menu, index)) {
                        closeMenu();
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /**
     * A row and, past its right edge, its menu. Scrolling the container left shows the menu.
     */
    static class SwipeRow extends ViewGroup {

        View content;
        View menuView;
        /**
         * The adapter position this row currently shows; MenuAdapter rewrites it on every getView.
         */
        int position;

        SwipeRow(Context context) {
            super(context);
        }

        /**
         * When the caller's adapter reuses the old content view, nothing changes. A new view
         * replaces the old one at index 0, so the menu strip stays after it.
         */
        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        /**
         * Called once per SwipeRow; the strip is kept when the row is recycled.
         */
        void setMenuView(View view) {
            menuView = view;
            addView(view);
        }

        int getMenuWidth() {
            // The measured width is used, so this is 0 until the row has been measured.
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 行总是占满列表宽度，高度按行自己的布局参数
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            if (menuView != null) {
                // The strip takes its natural width at exactly the row height; two 160 px buttons
                // give 320.
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            // The row is as wide as the list and as tall as its content; the menu does not widen
            // it.
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            if (menuView != null) {
                // The strip is placed from x = width onward, past the visible area, so scrolling
                // left by up to its width brings it in.
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
            }
        }
    }

    /**
     * Hands everything to the caller's adapter and wraps each row it returns in a SwipeRow.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list hands back SwipeRows made here. The inner content is passed on as the
            // caller's convertView, so the caller can reuse its own view.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            row.setContent(mAdapter.getView(position, row.content, parent));
            // The creator is called once per SwipeRow and is given no position, so each row gets a
            // menu built the same way.
            if (row.menuView == null && mMenuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row.setMenuView(createMenuView(row, menu));
            }
            // 复用的行回到关闭状态
            row.position = position;
            // A recycled row may come back still scrolled open from the item it showed before.
            row.scrollTo(0, 0);
            if (row == mOpenRow) {
                // The open row now shows another item, so it no longer counts as open.
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * View types pass through, so the list keeps separate recycle pools per type, and each
         * SwipeRow's inner convertView has the type the caller expects.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the menu open after the click; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
