/*
 * Wraps a RecyclerView in a SmartRefreshLayout with a PrompterView overlay for top hints, all
 * inflated from one layout in the three-argument constructor that the shorter ones chain to.
 * Callers set the adapter, layout manager and refresh action. A pull runs that action, and
 * dismissSwipeRefresh ends the spinner and hides the hint 2 seconds later. All delayed work goes
 * through one Handler, and nearly every method that schedules or hides clears all of its pending
 * callbacks. So a new refresh, hint or dismissal cancels an earlier scheduled hide or auto
 * refresh.
 */
package com.mireto.browser.stream.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mireto.browser.R;
import com.mireto.browser.stream.adapter.Action;
import com.mireto.browser.stream.adapter.ISRecyclerAdapter;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * RecyclerView with {@link com.mireto.browser.stream.adapter.ISRecyclerAdapter}. and {@link SmartRefreshLayout}
 */

public class RefreshRecyclerView extends FrameLayout implements ISRecyclerAdapter.OnItemClick{
    private final String TAG = "RefreshRecyclerView";
    private RecyclerView mRecyclerView;
    private ISRecyclerAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private Context context = null;
    private PrompterView isTopHintView = null;

    public RefreshRecyclerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The returned root is this view, since inflate attaches the layout to it; the three
        // children are looked up in that tree.
        View mRootView = inflate(context, R.layout.view_refresh_recycler, this);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        isTopHintView = mRootView.findViewById(R.id.is_view_top_result_hint);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
    }

    public void setAdapter(ISRecyclerAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Registers this view as the adapter's click callback, so setAdapter is the one place to
        // attach an adapter here.
        adapter.setClick(this);
        mAdapter = adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (layout instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layout;
            // GAP_HANDLING_NONE stops a staggered grid from moving items between spans to fill
            // gaps, so items keep their places while scrolling.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        }
        mRecyclerView.setLayoutManager(layout);
    }

    public void setRefreshAction(final Action action) {
        // A new water-drop header tinted with the theme blue is created and installed on every
        // call.
        WaterDropHeader mWaterDropHeader=new WaterDropHeader(context);
        mWaterDropHeader.setPrimaryColors(context.getResources().getColor(R.color.theme_blue));
        mRefreshLayout.setRefreshHeader(mWaterDropHeader);
        // Turns off touch splitting, so a multi-touch gesture is not divided among the refresh
        // layout's children.
        mRefreshLayout.setMotionEventSplittingEnabled(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Cancels any pending hint hide or auto refresh so they do not fire in the middle
                // of the new refresh.
                mHandler.removeCallbacksAndMessages(null);
                if(isTopHintView != null && isTopHintView.getVisibility() == View.VISIBLE) {
                    isTopHintView.hide(100);
                }
                action.onAction();
            }
        });
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void OnClickListener() {
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void autoRefreshStart() {
        // Uses a default delay of 100.
        autoRefreshStart(100);
    }
    /**
     * @param delayed 多少毫秒开始
     */
    public void autoRefreshStart(final int delayed) {
        mHandler.removeCallbacksAndMessages(null);
        // Posting puts the autoRefresh call behind work already queued on the Handler's thread;
        // delayed is passed on as SmartRefreshLayout's own start delay.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.autoRefresh(delayed);
                }
            }
        });
    }

    public void dismissSwipeRefresh() {
        mHandler.removeCallbacksAndMessages(null);
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        // Hides the hint 2 * 1000 = 2000 ms after the refresh ends, unless a later call clears the
        // Handler first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHint();
            }
        }, 2*1000);
    }

    public PrompterView getTopHintView(){
        return isTopHintView;
    }

    public void showHint(String str){
        // Neither clears nor schedules anything, so a hide already pending still applies to this
        // hint.
        isTopHintView.show(str);
    }

    public void showHintButton(final String str){
        // Clearing first keeps an earlier pending hide, for example from dismissSwipeRefresh, from
        // cutting this button short; it is then hidden 3 * 1000 = 3000 ms after being posted.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isTopHintView.showButton(str);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHint();
            }
        }, 3*1000);
    }

    public void hideHint() {
        isTopHintView.hide(200);
    }

    public void hideHintViewJust(){
        if(isTopHintView.getVisibility() == View.VISIBLE) {
            // Hides only when visible, then cancels all pending callbacks so no scheduled show or
            // hide runs afterwards.
            isTopHintView.hide(1000);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void hideAllIfNeeded(){
        // Unlike hideHintViewJust, this hides at once by setting GONE rather than calling hide.
        if(isTopHintView.getVisibility() != View.GONE) {
            isTopHintView.setVisibility(View.GONE);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this view.
     */
    Handler mHandler = new Handler();
}
