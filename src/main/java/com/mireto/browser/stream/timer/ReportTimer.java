/*
 * Reports an ad item once its view is mostly on screen. checkViewPosition starts the inherited
 * timer for items with ad data. The first tick compares the view's position with the screen
 * height, then stops the timer and calls the listener if the check passes.
 */
package com.mireto.browser.stream.timer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.mireto.browser.stream.bean.feed.NewsDataBean;

public class ReportTimer extends BaseAbstractTimer {

    private Context context = null;
    private View itemView = null;
    private OnReportListener onReportListener = null;

    /**
     * Visibility is checked once, after the base one-second initial delay; the next run, 2000 ms
     * later, ends the timer (max count 1).
     */
    public ReportTimer(Context context, OnReportListener onReportListener) {
        this.context = context;
        this.onReportListener = onReportListener;
        setPeriod(2000);
        setMaxCount(1);
    }

    public void checkViewPosition(View itemView, NewsDataBean itemDatas) {
        if (itemDatas.getAdvDataBean() != null) {
            // startTimer ignores calls while the timer is running, so a new view replaces the one
            // a pending check will read.
            this.itemView = itemView;
            startTimer();
        }
    }

    /**
     * Passes when no more than a fifth of the height, by integer division, extends past the screen
     * bottom or above the top. Example: with height 500 and screen 2000, a bottom of 2080 cuts off
     * 80, within 100, so the check passes; a top of -120 cuts off 120, so it fails.
     */
    private boolean isViewShowOverHalf() {
        boolean result = false;
        int top = itemView.getTop();
        int bottom = itemView.getBottom();
        int height = itemView.getHeight();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        if (bottom >= screenHeight) {
            if (bottom - screenHeight <= height / 5) {
                result = true;
            }
        } else if (top <= 0){
            if (Math.abs(top) <= height / 5) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onTimerRunning() {
        if (isViewShowOverHalf()) {
            stopTimer();
            if (onReportListener != null)
                onReportListener.reportStart();

            Log.d("", "上报数据");
        }
    }

    /**
     * A failed check ends here with no report.
     */
    @Override
    public void onTimerOver() {
    }

    public interface OnReportListener {
        void reportStart();
    }

}
