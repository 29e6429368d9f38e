/*
 * Abstract Drawable for loading animations. start builds an infinitely repeating ValueAnimator
 * from 0 to 1 over getDuration milliseconds, and each update stores the fraction and invalidates.
 * draw hands that fraction and a shared anti-aliased paint to the subclass's draw. stop cancels
 * the animator and drops it, so a later start builds a fresh one.
 */
package com.mireto.browser.widget.avliv;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws a loading animation: one repeating animator drives a fraction from 0 to 1
 * that draw(Canvas, Paint, float) turns into a picture.
 */
public abstract class Indicator extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    /**
     * fraction lies in 0..1 and goes back to 0 at each repeat; paint carries the colour, alpha and
     * filter set through this class.
     */
    protected abstract void draw(Canvas canvas, Paint paint, float fraction);

    protected long getDuration() {
        return 800;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint, mFraction);
    }

    @Override
    public void start() {
        // Keeps a second start call from creating another animator while one is running.
        if (isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(getDuration());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                // Redraws through the drawable's callback, which is the host view once it has set
                // itself as callback.
                invalidateSelf();
            }
        });
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the drawn shapes cover pixels and the paint alpha
        // can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
