/*
 * A ViewPager whose swiping can be switched off with setAllowScroll. While it is off, the pager
 * never intercepts touches, so its child views still receive them, and it consumes its own touch
 * events without paging.
 */
package com.mireto.browser.download;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DownloadViewPager extends ViewPager {


    private boolean isAllowScroll = true;

    public DownloadViewPager(Context context) {
        super(context);
    }

    public DownloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isAllowScroll){
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isAllowScroll){
            return super.onTouchEvent(ev);
        }else {
            // Returning true consumes the event, so nothing reaches the pager's scrolling logic or
            // its parent views.
            return true;
        }
    }

    public void setAllowScroll(boolean allowScroll) {
        isAllowScroll = allowScroll;
    }
}
