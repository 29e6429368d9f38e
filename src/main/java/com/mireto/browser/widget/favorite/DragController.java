package com.mireto.browser.widget.favorite;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽控制器：a drag starts from a source view (long-press), follows the touches the drag layer
 * hands on, tells the drop target under the finger, and ends with a drop or a cancel.
 **/
public class DragController {
	private final DragLayer mDragLayer;
	private final List<DropTarget> mDropTargets = new ArrayList<>();
	private final List<DragListener> mListeners = new ArrayList<>();
	private final int[] mTmp = new int[2];
	private final Rect mRect = new Rect();
	private DropTarget.DragObject mDragObject;
	private View mDragView;
	private DropTarget mLastTarget;
	private float mTouchOffsetX, mTouchOffsetY;
	private float mX, mY;

	public DragController(Context context, DragLayer dragLayer) {
		mDragLayer = dragLayer;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	public void addDragListener(DragListener listener) {
		mListeners.add(listener);
	}

	public boolean isDragging() {
		return mDragObject != null;
	}

	/**
	 * Starts dragging view, with the finger taken at its centre until the next touch.
	 */
	public void startDrag(View view, DragSource source, Object dragInfo) {
		mDragObject = new DropTarget.DragObject();
		mDragObject.dragSource = source;
		mDragObject.dragInfo = dragInfo;
		mDragView = view;
		// Both positions are read in window coordinates and subtracted, which gives the view's
		// place in the drag layer.
		mDragLayer.getLocationInWindow(mTmp);
		int layerX = mTmp[0], layerY = mTmp[1];
		view.getLocationInWindow(mTmp);
		mTouchOffsetX = view.getWidth() / 2f;
		mTouchOffsetY = view.getHeight() / 2f;
		// Example: layer at (0, 100), view at (40, 300), size 80x60: mX = 80, mY = 230, so the
		// drawn copy starts at (40, 200).
		mX = mTmp[0] - layerX + mTouchOffsetX;
		mY = mTmp[1] - layerY + mTouchOffsetY;
		// The view itself is hidden while the drag layer draws it under the finger.
		view.setVisibility(View.INVISIBLE);
		// A copy is iterated, so listeners may add listeners while being called.
		for (DragListener listener : new ArrayList<>(mListeners)) {
			listener.onDragStart(source, dragInfo);
		}
		mDragLayer.invalidate();
	}

	/** The dragged view, drawn by the drag layer under the finger, or null. */
	View getDragView() {
		return mDragView;
	}

	float getDragViewLeft() {
		return mX - mTouchOffsetX;
	}

	float getDragViewTop() {
		return mY - mTouchOffsetY;
	}

	boolean onInterceptTouchEvent(MotionEvent ev) {
		return isDragging();
	}

	/** Touches in the drag layer's coordinates. */
	boolean onTouchEvent(MotionEvent ev) {
		// With no drag running, the touch is left to the view.
		if (!isDragging()) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// From the first touch on, mX/mY hold the finger, and the fixed offsets keep the
				// view centred on it.
				moveTo(ev.getX(), ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				// Moves first, so the drop goes to the target under the lifting finger.
				moveTo(ev.getX(), ev.getY());
				endDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends the drag without a drop.
				endDrag(false);
				break;
		}
		return true;
	}

	private void moveTo(float x, float y) {
		mX = x;
		mY = y;
		DropTarget target = findTarget(x, y);
		// Enter and exit fire only when the target changes; onDragOver fires on every move over a
		// target.
		if (target != mLastTarget) {
			if (mLastTarget != null) mLastTarget.onDragExit(mDragObject);
			if (target != null) target.onDragEnter(mDragObject);
		}
		if (target != null) target.onDragOver(mDragObject);
		mLastTarget = target;
		mDragLayer.invalidate();
	}

	/** The target under (x, y) of the drag layer, with the drag object's point set in its coordinates. */
	private DropTarget findTarget(float x, float y) {
		mDragLayer.getLocationInWindow(mTmp);
		// Casting drops the fractions of the touch point.
		int wx = (int) x + mTmp[0], wy = (int) y + mTmp[1];
		for (DropTarget target : mDropTargets) {
			// Targets that are not Views or are not shown never match; when targets overlap, the
			// first one added wins.
			if (!(target instanceof View) || !((View) target).isShown()) continue;
			View view = (View) target;
			view.getLocationInWindow(mTmp);
			mRect.set(mTmp[0], mTmp[1], mTmp[0] + view.getWidth(), mTmp[1] + view.getHeight());
			if (mRect.contains(wx, wy)) {
				// The point is made relative to the target's top-left.
				mDragObject.x = wx - mTmp[0];
				mDragObject.y = wy - mTmp[1];
				return target;
			}
		}
		return null;
	}

	private void endDrag(boolean drop) {
		DropTarget.DragObject d = mDragObject;
		DropTarget target = mLastTarget;
		boolean success = false;
		if (target != null) {
			// The target always gets onDragExit before acceptDrop and onDrop.
			target.onDragExit(d);
			if (drop && target.acceptDrop(d)) {
				target.onDrop(d);
				success = true;
			}
		}
		// The drag state is cleared before the callbacks, so isDragging() is false inside them.
		mDragView.setVisibility(View.VISIBLE);
		mDragObject = null;
		mDragView = null;
		mLastTarget = null;
		// The source hears success only when the target accepted the drop.
		d.dragSource.onDropCompleted(target instanceof View ? (View) target : null, d, success);
		for (DragListener listener : new ArrayList<>(mListeners)) {
			listener.onDragEnd();
		}
		mDragLayer.invalidate();
	}

	/**
	 * 拖拽监听
	 **/
	public interface DragListener {
		void onDragStart(DragSource source, Object info);

		void onDragEnd();
	}
}
