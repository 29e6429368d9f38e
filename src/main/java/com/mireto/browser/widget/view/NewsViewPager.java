/*
 * Blocks swiping while mCanScroll is false by refusing both to intercept and to handle touches;
 * setCurrentItem does not pass through these methods.
 */
package com.mireto.browser.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 新闻流ViewPager：setCanScroll(false) 时不响应滑动，setCurrentItem 仍然有效。
 **/
public class NewsViewPager extends ViewPager {
	private boolean mCanScroll = true;

	public NewsViewPager(Context context) {
		super(context);
	}

	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// False leaves the touch with the page's own views.
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}
}
