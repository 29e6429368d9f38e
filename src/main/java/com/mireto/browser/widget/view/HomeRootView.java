/*
 * Turns drags into two progress values, mProgressX and mProgressY, each kept in 0..1, plus a mode
 * that changes only when an axis comes to rest. onInterceptTouchEvent and onTouchEvent pick an
 * axis with detect according to the mode. They then map the finger travel since that point to
 * progress through distance, and on release animateTo runs the axis to 0 or 1. Every change goes
 * through setProgress, which clamps, stores, sets the mode when settled and notifies the
 * listeners. An item drag reported through the DragListener callbacks, or a running animation,
 * stops interception.
 */
package com.mireto.browser.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mireto.browser.widget.favorite.DragController;
import com.mireto.browser.widget.favorite.DragSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页根布局：竖向拖动进入新闻模式，横向拖动打开常用网址面板。
 * Each axis has a progress from 0 (normal) to 1 (news mode / favourites open); every attached
 * listener gets it on each change, and once more with settled = true when the axis comes to rest.
 **/
public class HomeRootView extends FrameLayout implements DragController.DragListener {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_NEWS = 3;
	public static final int MODE_FAVORITE = 5;
	/** Horizontal axis (favourites panel) */
	public static final int DIRECTION_HORIZONTAL = 5;
	/** Vertical axis (news feed) */
	public static final int DIRECTION_VERTICAL = 6;
	private static final int DURATION = 250;

	private final List<OnScrollStateListener> mListeners = new ArrayList<>();
	private final int mTouchSlop;
	private int mMode = MODE_NORMAL;
	/**
	 * 0 means not set, and distance then falls back to this view's height or width.
	 */
	private int mXDistance, mYDistance;
	private float mProgressX, mProgressY;
	/**
	 * mStartProgress is the axis's progress at the moment the axis was picked; drag progress is
	 * computed from it, not accumulated.
	 */
	private float mDownX, mDownY, mStartProgress;
	private int mDragDirection;
	private boolean mAllowIntercept;
	private boolean mItemDragging;
	private ValueAnimator mAnimator;

	public HomeRootView(Context context) {
		this(context, null);
	}

	public HomeRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void attachScrollStateListener(OnScrollStateListener listener) {
		mListeners.add(listener);
	}

	/**
	 * @param xDistance 横向拖满的距离（屏幕宽）
	 * @param yDistance 竖向拖满的距离（头部高度）
	 */
	public void setFinalDistance(int xDistance, int yDistance) {
		mXDistance = xDistance;
		mYDistance = yDistance;
	}

	/**
	 * While true (news mode) the children may keep a gesture from this view with
	 * requestDisallowInterceptTouchEvent, so the feed and the pager scroll; while false those
	 * requests are ignored and this view takes the drags.
	 */
	public void setAllowIntercept(boolean allow) {
		mAllowIntercept = allow;
	}

	public int getMode() {
		return mMode;
	}

	public boolean isAnimating() {
		return mAnimator != null && mAnimator.isRunning();
	}

	public void backNewsMode() {
		// Opens news mode only when the favourites axis is fully closed.
		if (mProgressX == 0) animateTo(DIRECTION_VERTICAL, 1);
	}

	public void back2Normal() {
		animateTo(DIRECTION_VERTICAL, 0);
	}

	public void back2Home() {
		if (mMode == MODE_FAVORITE || mProgressX > 0) animateTo(DIRECTION_HORIZONTAL, 0);
	}

	@Override
	public void onDragStart(DragSource source, Object info) {
		mItemDragging = true;
		// Drops any axis already picked, so the item drag does not keep driving the root's
		// progress.
		mDragDirection = 0;
	}

	@Override
	public void onDragEnd() {
		mItemDragging = false;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Requests to allow interception always pass through; requests to block it pass only while
		// mAllowIntercept is true.
		if (mAllowIntercept || !disallowIntercept) super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isAnimating() || mItemDragging) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once an axis is found, the down point resets to this move, so progress starts
				// here without the slop already travelled.
				if (mDragDirection == 0) mDragDirection = detect(ev.getX() - mDownX, ev.getY() - mDownY);
				if (mDragDirection != 0) {
					mDownX = ev.getX();
					mDownY = ev.getY();
					mStartProgress = mDragDirection == DIRECTION_VERTICAL ? mProgressY : mProgressX;
				}
				break;
		}
		// True takes the rest of the gesture away from the child.
		return mDragDirection != 0;
	}

	/** The axis a move of (dx, dy) starts a drag on in the current mode, or 0. */
	private int detect(float dx, float dy) {
		// An axis wins only past the slop and over the other axis; dx 30 and dy -40 with slop 16
		// count as vertical.
		boolean vertical = Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx);
		boolean horizontal = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
		switch (mMode) {
			case MODE_NEWS:
				// In news mode only a downward pull leads back. It also needs interception to be
				// allowed and no view under the down point able to scroll up, so the feed is
				// scrolled to its top first.
				return vertical && dy > 0 && mAllowIntercept && !canScrollUp(this, mDownX, mDownY)
						? DIRECTION_VERTICAL : 0;
			case MODE_FAVORITE:
				return horizontal && dx > 0 ? DIRECTION_HORIZONTAL : 0;
			default:
				// In normal mode an upward drag opens news and a leftward drag opens favourites.
				return vertical && dy < 0 ? DIRECTION_VERTICAL : horizontal && dx < 0 ? DIRECTION_HORIZONTAL : 0;
		}
	}

	/** Whether a visible view under (x, y) can still scroll its content up. */
	private static boolean canScrollUp(View view, float x, float y) {
		if (view.canScrollVertically(-1)) return true;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				// Maps the point into the child's coordinates, testing the children from the
				// topmost down; x 100, scroll 0, left 40 and translation 10 give 50.
				float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
				float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
						&& cy < child.getHeight() && canScrollUp(child, cx, cy)) return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Claiming the down lets this view receive the moves when no child took the
				// gesture.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mDragDirection == 0 && !isAnimating()) {
					mDragDirection = detect(ev.getX() - mDownX, ev.getY() - mDownY);
					mStartProgress = mDragDirection == DIRECTION_VERTICAL ? mProgressY : mProgressX;
					if (mDragDirection != 0) {
						mDownX = ev.getX();
						mDownY = ev.getY();
					}
				}
				if (mDragDirection == DIRECTION_VERTICAL) {
					// Dragging up or left raises progress: with distance 500, start 0 and the
					// finger 100 px up, progress is 0 - (-100) / 500 = 0.2.
					setProgress(DIRECTION_VERTICAL, mStartProgress - (ev.getY() - mDownY) / distance(DIRECTION_VERTICAL), false);
				} else if (mDragDirection == DIRECTION_HORIZONTAL) {
					setProgress(DIRECTION_HORIZONTAL, mStartProgress - (ev.getX() - mDownX) / distance(DIRECTION_HORIZONTAL), false);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragDirection != 0) {
					float progress = mDragDirection == DIRECTION_VERTICAL ? mProgressY : mProgressX;
					// A fifth of the distance is enough to switch, from either end.
					boolean far = mStartProgress < 0.5f ? progress > 0.2f : progress > 0.8f;
					// Starting from 0, a release at 0.25 animates to 1; starting from 1, a release
					// at 0.7 animates back to 0.
					animateTo(mDragDirection, far ? 1 : 0);
				}
				mDragDirection = 0;
				return true;
		}
		return true;
	}

	private float distance(int direction) {
		int d = direction == DIRECTION_VERTICAL ? (mYDistance > 0 ? mYDistance : getHeight()) : (mXDistance > 0 ? mXDistance : getWidth());
		// At least 1, which keeps the division finite before layout when no distance is set.
		return Math.max(d, 1);
	}

	private void animateTo(final int direction, final float target) {
		// A cancelled animator skips its settled report, so only the latest target settles.
		if (mAnimator != null) mAnimator.cancel();
		float from = direction == DIRECTION_VERTICAL ? mProgressY : mProgressX;
		mAnimator = ValueAnimator.ofFloat(from, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress(direction, (float) animation.getAnimatedValue(), false);
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// onAnimationEnd still runs after onAnimationCancel; this flag tells the two cases
			// apart.
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The settled report carries the exact target rather than the last animated value.
				if (!mCanceled) setProgress(direction, target, true);
			}
		});
		mAnimator.start();
	}

	private void setProgress(int direction, float progress, boolean settled) {
		progress = Math.max(0, Math.min(1, progress));
		if (direction == DIRECTION_VERTICAL) {
			mProgressY = progress;
		} else {
			mProgressX = progress;
		}
		if (settled) {
			// The mode comes from the axis that just settled: 0 gives MODE_NORMAL, and any other
			// value gives news or favourites by axis.
			mMode = progress == 0 ? MODE_NORMAL : direction == DIRECTION_VERTICAL ? MODE_NEWS : MODE_FAVORITE;
		}
		for (OnScrollStateListener listener : mListeners) {
			listener.onScrollState(direction, progress, settled);
		}
	}

	/**
	 * 根布局滚动状态监听
	 **/
	public interface OnScrollStateListener {
		/**
		 * @param direction {@link #DIRECTION_HORIZONTAL} or {@link #DIRECTION_VERTICAL}
		 * @param progress  0 = normal .. 1 = news mode / favourites open
		 * @param settled   true once the axis has come to rest at progress
		 */
		void onScrollState(int direction, float progress, boolean settled);
	}
}
