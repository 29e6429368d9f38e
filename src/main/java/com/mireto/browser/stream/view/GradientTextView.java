/*
 * Draws the text through a linear gradient shader and slides it across the view forever with an
 * animator, giving a shimmer. start builds the shader from the current width and text colour, so
 * it does nothing before layout. onSizeChanged restarts it at the new width. Hiding or detaching
 * cancels the animator and removes the shader.
 */
package com.mireto.browser.stream.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A "loading" text with a light band sweeping across it. The sweep runs while the view is shown
 * and attached, and ends with stop().
 */
public class GradientTextView extends TextView {
    private ValueAnimator mAnimator;
    private final Matrix mMatrix = new Matrix();

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void start() {
        // A width of 0 means the view is not laid out yet; onSizeChanged starts the sweep once a
        // size arrives, if the view is visible and attached.
        if (isAnimRunning() || getWidth() == 0) {
            return;
        }
        final int width = getWidth();
        int base = getCurrentTextColor();
        int light = 0xFFFFFFFF;
        // The gradient spans one view width, from -width to 0, so it begins wholly off the left
        // edge. CLAMP paints the base colour past both ends, so text outside the band looks
        // unchanged.
        final LinearGradient gradient = new LinearGradient(-width, 0, 0, 0,
                new int[]{base, light, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
        // Shifting from 0 to 2*width carries the band from off the left edge to just past the
        // right edge. For width 300, the last shift of 600 puts the band at 300..600.
        mAnimator = ValueAnimator.ofFloat(0, 2 * width);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Moving the shader's local matrix, not rebuilding the gradient, is what animates
                // the band; invalidate then redraws the text with it.
                mMatrix.setTranslate((Float) animation.getAnimatedValue(), 0);
                gradient.setLocalMatrix(mMatrix);
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Without a shader the paint falls back to the plain text colour.
        getPaint().setShader(null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            stop();
            start();
        }
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The change may come from an ancestor, so isShown checks that the whole chain is visible
        // before starting.
        if (visibility == VISIBLE && isShown()) {
            start();
        } else if (visibility != VISIBLE) {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
