/*
 * A FrameLayout that hands touches to its DragController once setup has been called. While a drag
 * runs it intercepts every touch, so the children do not receive them. After drawing its children
 * it draws the dragged view on top at the controller's position.
 */
package com.mireto.browser.widget.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 拖拽层：hands the touches of a running drag to its DragController and draws the dragged view
 * under the finger.
 **/
public class DragLayer extends FrameLayout {
	private DragController mDragController;

	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(DragController controller) {
		mDragController = controller;
	}

	public DragController getDragController() {
		return mDragController;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragController != null && mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no controller, or when no drag is running, FrameLayout's own handling decides.
		return mDragController != null && mDragController.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View view = mDragController == null ? null : mDragController.getDragView();
		if (view != null) {
			canvas.save();
			// Translating moves the dragged view's origin to the drag position, so view.draw
			// paints it there rather than at its place in the layout.
			canvas.translate(mDragController.getDragViewLeft(), mDragController.getDragViewTop());
			view.draw(canvas);
			canvas.restore();
		}
	}
}
