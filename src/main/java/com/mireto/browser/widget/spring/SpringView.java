/*
 * Takes over vertical drags that the topmost child can no longer scroll, and shifts that child by
 * the finger movement divided by a resistance. On release it animates the child back to zero
 * translation. onInterceptTouchEvent decides the takeover and onTouchEvent applies the movement;
 * the two share mDownY, mLastY and mDragging. Both types translate the whole child, and OVERLAP
 * moves it half as far as FOLLOW.
 */
package com.mireto.browser.widget.spring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container whose content can be pulled past its top or bottom edge and springs back on
 * release. FOLLOW moves the content with the finger; OVERLAP keeps the content in place and lets
 * only its edge stretch (a lighter pull).
 */
public class SpringView extends FrameLayout {

    public enum Type {
        OVERLAP, FOLLOW
    }

    /**
     * These divide the finger movement: a 40 px pull moves the content 20 px in FOLLOW and 10 px
     * in OVERLAP.
     */
    private static final float RESISTANCE_FOLLOW = 2f;
    private static final float RESISTANCE_OVERLAP = 4f;
    private static final int BACK_DURATION = 250;

    private Type mType = Type.FOLLOW;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    private View getContent() {
        // The last child is the one drawn on top, and it is the one that gets moved.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided.
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Only a pull the content itself can no longer scroll is taken over.
                if (Math.abs(dy) > mTouchSlop && !content.canScrollVertically(dy > 0 ? -1 : 1)) {
                    mDragging = true;
                    // Movement is measured from the takeover point, so the slop already travelled
                    // is not added to the translation.
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float resistance = mType == Type.OVERLAP ? RESISTANCE_OVERLAP : RESISTANCE_FOLLOW;
                // Translation builds up over the move events, so the content's offset is the whole
                // pull scaled down.
                content.setTranslationY(content.getTranslationY() + (ev.getY() - mLastY) / resistance);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Both up and cancel bring the content back to 0 over BACK_DURATION ms.
                content.animate().translationY(0).setDuration(BACK_DURATION).start();
                return true;
        }
        return mDragging || super.onTouchEvent(ev);
    }
}
