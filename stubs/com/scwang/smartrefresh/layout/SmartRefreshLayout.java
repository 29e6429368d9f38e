/*
 * Stand-in for the pull-to-refresh library's SmartRefreshLayout (com.scwang.smartrefresh): a container around
 * one scrolling content view. Dragging down while the content is at its top (and refresh is enabled) starts a
 * refresh and calls the OnRefreshListener; autoRefresh does the same after a delay; finishRefresh ends it. The
 * header is shown at the top while refreshing. A touch that could become a pull is kept from the parents until it
 * moves sideways. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private View mHeader;
    private boolean mEnableRefresh = true;
    private boolean mRefreshing = false;
    private float mDownX, mDownY;
    private boolean mDragging = false;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerDistance));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Starts a refresh after the delay, as a pull would.
     */
    public boolean autoRefresh(int delayed) {
        if (mRefreshing || !mEnableRefresh) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayed);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The header is hidden at once; the library animates it closed.
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void startRefresh() {
        if (mRefreshing || !mEnableRefresh) {
            return;
        }
        mRefreshing = true;
        if (mHeader != null) {
            mHeader.setVisibility(VISIBLE);
            mHeader.bringToFront();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A pull that can refresh is kept from the parents (a panel that folds on a downward drag);
                // a sideways move gives it back to them (a pager).
                if (mEnableRefresh && !mRefreshing && contentAtTop() && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEnableRefresh && !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mDragging = true;
                } else if (Math.abs(ev.getX() - mDownX) > mTouchSlop && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mEnableRefresh;
            case MotionEvent.ACTION_MOVE:
                if (mEnableRefresh && !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    // Nothing follows the finger here; the library drags the header and content
                    // down as the pull grows.
                    mDragging = true;
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                boolean pulled = mDragging && ev.getY() - mDownY >= mTriggerDistance;
                mDragging = false;
                if (pulled) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return mDragging;
        }
    }
}
