/*
 * A View that hosts an Indicator drawable and keeps its animation in step with the view. The
 * animation runs while the view is visible and attached, and stops on hide or detach. The
 * drawable's bounds follow the padded size. setIndicator swaps drawables and clears the old one's
 * callback, so its invalidations no longer reach this view.
 */
package com.mireto.browser.widget.avliv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mireto.browser.R;

/**
 * Shows an animated Indicator; show() makes it visible and running, hide() stops and hides it.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator mIndicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    public void setIndicator(Indicator indicator) {
        if (mIndicator != null) {
            mIndicator.stop();
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        if (indicator != null) {
            indicator.setColor(getResources().getColor(R.color.loading_indicator));
            // With this view as the callback, invalidateSelf from each animator frame redraws the
            // view; verifyDrawable must also accept the indicator for that to work.
            indicator.setCallback(this);
            // Before layout the width and height are 0, so these bounds may be empty;
            // onSizeChanged sets them again once the view is sized.
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            if (getVisibility() == VISIBLE && isAttachedToWindow()) {
                indicator.start();
            }
        }
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        if (mIndicator != null) {
            mIndicator.start();
        }
    }

    public void hide() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        setVisibility(GONE);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check, View ignores invalidations coming from the indicator and the
        // animation would not redraw.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIndicator != null) {
            mIndicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation that onDetachedFromWindow stopped when the view is attached
        // again.
        if (mIndicator != null && getVisibility() == VISIBLE) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator != null) {
            mIndicator.draw(canvas);
        }
    }
}
