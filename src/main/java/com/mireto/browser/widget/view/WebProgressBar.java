/*
 * Paints the left share of its width that matches a percentage from 0 to 100, and redraws on each
 * change.
 */
package com.mireto.browser.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mireto.browser.R;

/**
 * 网页加载进度条：start() 从0开始，setProgress(0..100)，complete() 到100。
 **/
public class WebProgressBar extends View {
	private final Paint mPaint = new Paint();
	private int mProgress;

	public WebProgressBar(Context context) {
		this(context, null);
	}

	public WebProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(context.getResources().getColor(R.color.web_progress_bar));
	}

	public void start() {
		setProgress(0);
	}

	public void setProgress(int progress) {
		// Clamped, so 150 draws as 100 and -5 draws as 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void complete() {
		setProgress(100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Width 1080 at 40 gives a 432 px bar; the float division stops small percentages from
		// rounding down to 0.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
