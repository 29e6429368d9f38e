package com.mireto.browser.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否拦截触摸事件的RecyclerView：while not allowed it never takes a drag from its items,
 * which still get their taps.
 **/
public class InterceptRecyclerView extends RecyclerView {
	private boolean mAllowIntercept;

	public InterceptRecyclerView(Context context) {
		super(context);
	}

	public InterceptRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllowIntercept(boolean allow) {
		mAllowIntercept = allow;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// mAllowIntercept starts false, so by default the list never takes over a gesture a child
		// has consumed.
		return mAllowIntercept && super.onInterceptTouchEvent(e);
	}
}
