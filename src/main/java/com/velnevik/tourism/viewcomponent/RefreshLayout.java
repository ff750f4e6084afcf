package com.velnevik.tourism.viewcomponent;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevik.tourism.R;

/**
 * 下拉刷新，滑到底部时上拉加载更多。
 * The load listener is called once the last row of the ListView child is on screen. While the
 * host fetches the next page a footer (id text_more, "正在加载…") is shown; the host ends it with
 * setLoading(false). A host that is also a View.OnClickListener gets the footer's taps: after each
 * refresh or load the footer stays under a non-empty list as "加载更多".
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private TextView mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private int mScrollState = SCROLL_STATE_IDLE;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new TextView(context);
        mFooterView.setId(R.id.text_more);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText("正在加载…");
    }

    public void setChildView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
        if (loadListener instanceof OnClickListener) {
            mFooterView.setOnClickListener((OnClickListener) loadListener);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            setLoading(isLoading);
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        mFooterView.setText(loading ? "正在加载…" : "加载更多");
        if (loading || mFooterView.hasOnClickListeners() && mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView, null, false);
            }
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // 手指离开时已在底部（列表太短无法滚动时也一样）
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadIfAtEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll the user drives counts; layout passes also report onScroll, with the
        // state idle, and must not start loads on their own.
        if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadIfAtEnd();
        }
    }

    /**
     * Called when the last row is visible: starts one load unless one is running, a refresh is
     * running, the layout is disabled or the list is empty.
     */
    void loadIfAtEnd() {
        if (mOnLoadListener == null || isLoading || isRefreshing() || !isEnabled()) {
            return;
        }
        if (mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
