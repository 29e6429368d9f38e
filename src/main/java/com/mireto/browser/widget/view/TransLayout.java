/*
 * Keeps the latest progress for each axis from the root's scroll states, and re-applies the
 * translation of each enabled axis whenever the progress or the range changes.
 */
package com.mireto.browser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 跟随首页根布局滑动的面板：translation = from + (to - from) * progress on each enabled axis.
 **/
public class TransLayout extends FrameLayout implements HomeRootView.OnScrollStateListener {
	private boolean mTransXEnable, mTransYEnable;
	private float mFromX, mToX, mFromY, mToY;
	/**
	 * Kept so that initTranslationX and initTranslationY can re-apply the current position with
	 * the new range.
	 */
	private float mProgressX, mProgressY;

	public TransLayout(Context context) {
		super(context);
	}

	public TransLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransXEnable(boolean enable) {
		mTransXEnable = enable;
	}

	public void setTransYEnable(boolean enable) {
		mTransYEnable = enable;
	}

	public void initTranslationX(float from, float to) {
		mFromX = from;
		mToX = to;
		apply();
	}

	public void initTranslationY(float from, float to) {
		mFromY = from;
		mToY = to;
		apply();
	}

	@Override
	public void onScrollState(int direction, float progress, boolean settled) {
		if (direction == HomeRootView.DIRECTION_HORIZONTAL) {
			mProgressX = progress;
		} else {
			mProgressY = progress;
		}
		apply();
	}

	private void apply() {
		if (mTransXEnable) setTranslationX(mFromX + (mToX - mFromX) * mProgressX);
		// A range of 0 to -300 at progress 0.5 gives -150.
		if (mTransYEnable) setTranslationY(mFromY + (mToY - mFromY) * mProgressY);
	}
}
