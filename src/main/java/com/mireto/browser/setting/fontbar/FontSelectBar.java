/*
 * Draws a bar with evenly spaced ticks between the thumb's radius-inset ends and a thumb at
 * mThumbX, or at the tick of mThumbIndex when mThumbX is negative. The chained setters only store
 * values; apply() re-measures and redraws with them. A press or drag moves the thumb freely along
 * the bar, and release or cancel snaps it to the nearest tick, animated or at once. The listener
 * is called only when the index actually changes.
 */
package com.mireto.browser.setting.fontbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with tickCount ticks and a round thumb; a tap or drag snaps the thumb to the
 * nearest tick and reports the new index. A small and a large "A" mark the two ends.
 */
public class FontSelectBar extends View {
    /**
     * Kept at 2 or more by setTickCount, since tickX and nearestIndex divide by mTickCount - 1.
     */
    private int mTickCount = 5;
    private int mTickHeight = 14;
    private int mBarColor = 0xFF656565;
    private int mTextColor = 0xFF656565;
    /**
     * Room above the bar for the letters, and the base of their sizes: the default 40 gives 20 px
     * for the small "A" and 32 px for the large one.
     */
    private int mTextPadding = 40;
    private int mThumbRadius = 25;
    private int mThumbColorNormal = 0xFFCCCCCC;
    private int mThumbColorPressed = 0xFFCCCCCC;
    private boolean mAnimation = true;

    private int mThumbIndex = 0;
    /**
     * -1 means "draw at the tick of mThumbIndex"; a value of 0 or more is a pixel x set by a drag
     * or the snap animation.
     */
    private float mThumbX = -1;
    private boolean mPressed;
    /**
     * Kept so a new snap can cancel one still running.
     */
    private ValueAnimator mAnimator;
    private OnSliderBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSelectBar rangeBar, int index);
    }

    public FontSelectBar(Context context) {
        this(context, null);
    }

    public FontSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSelectBar setTickCount(int tickCount) {
        // A count below 2 would make mTickCount - 1 zero or negative; e.g. 1 becomes 2.
        mTickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSelectBar setTickHeight(int tickHeight) {
        mTickHeight = tickHeight;
        return this;
    }

    public FontSelectBar setBarColor(int barColor) {
        mBarColor = barColor;
        return this;
    }

    public FontSelectBar setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public FontSelectBar setTextPadding(int textPadding) {
        mTextPadding = textPadding;
        return this;
    }

    public FontSelectBar setThumbRadius(int thumbRadius) {
        mThumbRadius = thumbRadius;
        return this;
    }

    public FontSelectBar setThumbColorNormal(int color) {
        mThumbColorNormal = color;
        return this;
    }

    public FontSelectBar setThumbColorPressed(int color) {
        mThumbColorPressed = color;
        return this;
    }

    public FontSelectBar withAnimation(boolean animation) {
        mAnimation = animation;
        return this;
    }

    /**
     * Applies the settings above: measures and draws again.
     */
    public FontSelectBar apply() {
        // Clamps the index after a smaller tick count: index 4 with 3 ticks becomes 2. Clearing
        // mThumbX puts the thumb back on its tick.
        mThumbIndex = Math.min(mThumbIndex, mTickCount - 1);
        mThumbX = -1;
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * Moves the thumb to the tick without reporting it.
     */
    public FontSelectBar setThumbIndex(int index) {
        // E.g. with 5 ticks, -1 becomes 0 and 9 becomes 4.
        mThumbIndex = Math.max(0, Math.min(index, mTickCount - 1));
        mThumbX = -1;
        invalidate();
        return this;
    }

    public int getThumbIndex() {
        return mThumbIndex;
    }

    public void setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no padding and the defaults: 40 + 2 × max(25, 14) = 90 px, which leaves room for
        // the letters, the thumb and the ticks.
        int height = getPaddingTop() + getPaddingBottom() + mTextPadding + 2 * Math.max(mThumbRadius, mTickHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float barLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float tickX(int index) {
        // Width 600, no padding, radius 25: the bar runs from 25 to 575, and with 5 ticks the step
        // is 137.5, so tick 2 is at 300.
        return barLeft() + (barRight() - barLeft()) * index / (mTickCount - 1);
    }

    private int nearestIndex(float x) {
        float step = (barRight() - barLeft()) / (mTickCount - 1);
        // A step of 0 or less happens before layout (width 0) or when the view is narrower than
        // two radii, and gives 0. With the numbers above, x = 380 gives (380 - 25) / 137.5 ≈ 2.58,
        // which rounds to 3.
        int index = step <= 0 ? 0 : Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(index, mTickCount - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Same vertical layout as onMeasure: below the letters, centred in the larger of radius
        // and tick height, e.g. 40 + 25 = 65 with no padding.
        float y = getPaddingTop() + mTextPadding + Math.max(mThumbRadius, mTickHeight);
        mPaint.setColor(mBarColor);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(barLeft(), y, barRight(), y, mPaint);
        for (int i = 0; i < mTickCount; i++) {
            canvas.drawLine(tickX(i), y - mTickHeight / 2f, tickX(i), y + mTickHeight / 2f, mPaint);
        }
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextPadding / 2f);
        // The small letter sits over the first tick and the large one over the last, with both
        // baselines half the text padding above the bar.
        canvas.drawText("A", tickX(0), y - mTextPadding / 2f, mPaint);
        mPaint.setTextSize(mTextPadding * 0.8f);
        canvas.drawText("A", tickX(mTickCount - 1), y - mTextPadding / 2f, mPaint);
        mPaint.setColor(mPressed ? mThumbColorPressed : mThumbColorNormal);
        canvas.drawCircle(mThumbX < 0 ? tickX(mThumbIndex) : mThumbX, y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPressed = true;
                // The thumb follows the finger within the bar; the index does not change until
                // release.
                mThumbX = Math.max(barLeft(), Math.min(event.getX(), barRight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                // Cancel also snaps, using the x of the cancelling event.
                moveTo(nearestIndex(event.getX()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(final int index) {
        // Computed before mThumbIndex is overwritten.
        boolean changed = index != mThumbIndex;
        mThumbIndex = index;
        // Animates only when animation is on and the thumb has a pixel position, as it does after
        // a touch; otherwise it jumps to the tick.
        if (mAnimation && mThumbX >= 0) {
            if (mAnimator != null) {
                // Stops an earlier animation so two animators do not both write mThumbX.
                mAnimator.cancel();
            }
            // When it ends, mThumbX stays at the tick's pixel x rather than -1; apply and
            // setThumbIndex reset it.
            mAnimator = ValueAnimator.ofFloat(mThumbX, tickX(index));
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mThumbX = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mThumbX = -1;
            invalidate();
        }
        // Called right away, before any animation finishes.
        if (changed && mListener != null) {
            mListener.onIndexChanged(this, index);
        }
    }
}
