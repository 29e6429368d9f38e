package com.mireto.browser.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mireto.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部与新闻流之间的贝塞尔曲线布局。
 * It turns the home root's scroll states into onScroll(direction, rate): direction 5 is the
 * favourites axis, 6 the news axis; rate -1.0 = settled open (news mode / favourites), 0.0 =
 * settled back at normal, values in between while moving. The curve flattens as the news rises.
 **/
public class AbsBezierLayout extends FrameLayout implements HomeRootView.OnScrollStateListener {
	private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final float mMaxDepth;
	private float mProgressY;

	public AbsBezierLayout(Context context) {
		this(context, null);
	}

	public AbsBezierLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPaint.setColor(context.getResources().getColor(R.color.home_bezier_bg));
		mMaxDepth = context.getResources().getDimension(R.dimen.home_bezier_depth);
	}

	public void addScrollListener(OnScrollListener listener) {
		mScrollListeners.add(listener);
	}

	@Override
	public void onScrollState(int direction, float progress, boolean settled) {
		// Only the vertical axis bends the curve; both axes reach the listeners.
		if (direction == HomeRootView.DIRECTION_VERTICAL) {
			mProgressY = progress;
			invalidate();
		}
		// The end rates are kept for the settled state, so a drag that reaches an end does not
		// report it before it comes to rest.
		if (!settled && (progress <= 0 || progress >= 1)) return;
		// Settled at 1 gives -1.0 and settled at 0 gives 0.0. Moving at 0.3 gives -0.3.
		float rate = settled ? (progress >= 1 ? -1.0F : 0.0F) : -progress;
		// The loop runs on a copy, so a listener may add listeners during onScroll.
		for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
			listener.onScroll(direction, rate);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The curve is deepest at progress 0 and flat at 1. With a max depth of 40, progress 0.25
		// gives 30.
		float depth = mMaxDepth * (1 - mProgressY);
		mPath.reset();
		mPath.moveTo(0, depth);
		// With the control point at -depth, the middle of the curve touches the top edge. Both
		// ends sit depth lower, and the area below the curve is filled.
		mPath.quadTo(getWidth() / 2f, -depth, getWidth(), depth);
		mPath.lineTo(getWidth(), getHeight());
		mPath.lineTo(0, getHeight());
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * 滑动监听
	 **/
	public interface OnScrollListener {
		void onScroll(int direction, float rate);
	}
}
