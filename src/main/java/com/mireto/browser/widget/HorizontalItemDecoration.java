/*
 * Draws a one-pixel line in the list_divider colour below each attached child of a RecyclerView
 * except the last, spanning the width inside the horizontal padding.
 */
package com.mireto.browser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mireto.browser.R;

/**
 * Draws a 1 px line under every row of a vertical list except the last.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public HorizontalItemDecoration(Context context) {
        mPaint.setColor(context.getResources().getColor(R.color.list_divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stopping one short of the child count leaves the last attached child without a line, and
        // with zero or one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + 1, mPaint);
        }
    }
}
