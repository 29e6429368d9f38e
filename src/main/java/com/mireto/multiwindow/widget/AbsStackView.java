/*
 * Cards come from the adapter through fillChildren, which reruns on every data-set change and
 * passes the old children back by index for reuse. Measure gives each card the padded width and a
 * fixed share of the padded height, and layout spaces their tops by one shared step. Every
 * animation goes through run, which keeps mAnimating true until its set ends; while it is true,
 * touches are intercepted and swallowed. mSelectedPosition, set by animateShow and selectTab,
 * names the card those transitions use, and it shifts down when an earlier card is dismissed.
 */
package com.mireto.multiwindow.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab manager's stack of cards, one child per adapter item, laid out top to bottom so that
 * each card covers the lower part of the one before it. A card swiped sideways (or closed with
 * closeTab) slides away and is reported to the OnChildDismissedListener.
 */
public class AbsStackView extends ViewGroup {

    public interface OnChildDismissedListener {
        void onChildDismissed(int position);
    }

    /**
     * Milliseconds for every animation started here, including the slide-back of a released card.
     */
    private static final int DURATION = 300;
    /** Card height as a share of the view's height. */
    private static final float CARD_RATIO = 0.7f;

    private Adapter mAdapter;
    private OnChildDismissedListener mListener;
    /**
     * Stays -1 until animateShow or selectTab sets it; getSelectedChild returns null for any value
     * outside the current child range.
     */
    private int mSelectedPosition = -1;
    /**
     * True from animateShow's start (even through its one-frame wait) and while a set started by
     * run is playing; the touch handlers check it.
     */
    private boolean mAnimating;
    /**
     * Distance in pixels the finger must move before a horizontal drag counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Card found under the finger on ACTION_DOWN, or null when the touch began outside every card.
     */
    private View mSwipedChild;
    /**
     * Set once a move passes the slop and is more horizontal than vertical; from then on the rest
     * of the gesture drives mSwipedChild.
     */
    private boolean mSwiping;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public AbsStackView(Context context) {
        this(context, null);
    }

    public AbsStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The old adapter's observer is removed first so that adapter no longer rebuilds this view; a
     * null adapter leaves the stack empty.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillChildren();
    }

    public void setOnChildDismissedListener(OnChildDismissedListener listener) {
        mListener = listener;
    }

    /**
     * One card per adapter item; the present cards are handed back to the adapter for reuse.
     */
    private void fillChildren() {
        // Children are collected before removeAllViews so the adapter can get them back as
        // convertViews by index. For example, with 3 old cards and 5 items, items 3 and 4 get
        // null.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View card = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            // A reused card may still carry the offset and fade of a swipe or dismiss, so both are
            // reset.
            card.setTranslationX(0);
            card.setAlpha(1f);
            addView(card);
        }
        requestLayout();
    }

    /**
     * The bounds check matters because dismiss or an adapter change can remove cards after the
     * position was stored.
     */
    public View getSelectedChild() {
        return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cardWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // For example, a 1000 px tall view with no padding gives 700 px cards; negative results
        // from large padding are clamped to 0.
        int cardHeight = (int) ((height - getPaddingTop() - getPaddingBottom()) * CARD_RATIO);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cardHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Every card gets the same height in onMeasure, so the first child's height stands for all
        // of them.
        int cardHeight = getChildAt(0).getMeasuredHeight();
        // Vertical room left after one full card is placed.
        int free = getHeight() - getPaddingTop() - getPaddingBottom() - cardHeight;
        // Each card shows at least its top third; the whole stack fits the view.
        int step = count > 1 ? Math.min(cardHeight / 3, free / (count - 1)) : 0;
        // For example, a 1000 px view with 700 px cards leaves free 300. Two cards then step
        // min(233, 300) = 233, and five cards step min(233, 75) = 75.
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            int top = getPaddingTop() + i * step;
            card.layout(getPaddingLeft(), top, getPaddingLeft() + card.getMeasuredWidth(), top + card.getMeasuredHeight());
        }
    }

    /**
     * show: the page (content) shrinks into the card at position while the manager fades in;
     * otherwise the card's page grows back to full size while the manager fades out. onEnd runs
     * when done; the views' own sizes and alpha are restored then.
     */
    public void animateShow(int position, View content, View managerLayout, boolean show, Runnable onEnd) {
        // Stored before any deferred work so getSelectedChild finds the card even when the
        // animation starts a frame later.
        mSelectedPosition = position;
        mAnimating = true;
        if (show) {
            // Hidden at once because the animation may wait a frame; without this the manager
            // would show at full alpha until the fade begins.
            managerLayout.setAlpha(0f);
        }
        animateShow(content, managerLayout, show, onEnd, true);
    }

    private void animateShow(final View content, final View managerLayout, final boolean show, final Runnable onEnd,
                             boolean waitLayout) {
        final View card = getSelectedChild();
        // Only one deferral is allowed: the retry passes false, so a card still 0 wide then gives
        // no scale or offset instead of posting again.
        if (waitLayout && card != null && card.getWidth() == 0) {
            // The manager was just made visible: the cards get their place in the next layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    animateShow(content, managerLayout, show, onEnd, false);
                }
            });
            return;
        }
        float scale = 1f;
        float dx = 0;
        float dy = 0;
        // scale maps the page width onto the card width, and dx, dy are the screen offset between
        // their top-left corners. For example, a 1080 px page at (0, 0) and a 1000 px card at (40,
        // 300) give scale 0.926, dx 40 and dy 300. Without measured views the page stays put and
        // only the manager fades.
        if (card != null && card.getWidth() > 0 && content.getWidth() > 0) {
            int[] cardPos = new int[2];
            int[] contentPos = new int[2];
            card.getLocationOnScreen(cardPos);
            content.getLocationOnScreen(contentPos);
            scale = (float) card.getWidth() / content.getWidth();
            dx = cardPos[0] - contentPos[0];
            dy = cardPos[1] - contentPos[1];
        }
        // With the pivot at the top-left corner, scaling keeps that corner fixed, so the
        // translation alone carries it onto the card's corner.
        content.setPivotX(0);
        content.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        // With show, each property runs from identity to the card's frame and the alpha runs from
        // 0 to 1; otherwise the same values run backwards.
        set.playTogether(
                ObjectAnimator.ofFloat(content, "scaleX", show ? 1f : scale, show ? scale : 1f),
                ObjectAnimator.ofFloat(content, "scaleY", show ? 1f : scale, show ? scale : 1f),
                ObjectAnimator.ofFloat(content, "translationX", show ? 0 : dx, show ? dx : 0),
                ObjectAnimator.ofFloat(content, "translationY", show ? 0 : dy, show ? dy : 0),
                ObjectAnimator.ofFloat(managerLayout, "alpha", show ? 0f : 1f, show ? 1f : 0f));
        run(set, new Runnable() {
            @Override
            public void run() {
                // onEnd runs before the page's transform is cleared, so its changes take effect
                // before the page snaps back to full size.
                if (onEnd != null) {
                    onEnd.run();
                }
                resetTransform(content);
                managerLayout.setAlpha(1f);
            }
        });
    }

    /**
     * The card at position grows to fill the view; onEnd runs when done.
     */
    public void selectTab(int position, final Runnable onEnd) {
        mSelectedPosition = position;
        final View card = getSelectedChild();
        // With no card, or one not yet laid out, there is nothing to grow from, so onEnd runs at
        // once on the calling thread.
        if (card == null || card.getWidth() == 0 || card.getHeight() == 0) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        card.setPivotX(0);
        card.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        // Scaling to the view's size from the top-left pivot and shifting by the card's own left
        // and top makes the card end exactly over this view. For example, a 1000x700 card at top
        // 233 in a 1000x1000 view scales by 1 and 1.43 and moves up 233.
        set.playTogether(
                ObjectAnimator.ofFloat(card, "scaleX", 1f, (float) getWidth() / card.getWidth()),
                ObjectAnimator.ofFloat(card, "scaleY", 1f, (float) getHeight() / card.getHeight()),
                ObjectAnimator.ofFloat(card, "translationX", 0, -card.getLeft()),
                ObjectAnimator.ofFloat(card, "translationY", 0, -card.getTop()));
        run(set, new Runnable() {
            @Override
            public void run() {
                if (onEnd != null) {
                    onEnd.run();
                }
                // Cleared after onEnd so the card is back in its stacked place.
                resetTransform(card);
            }
        });
    }

    /**
     * The card at position slides away, is removed, and then onChildDismissed(position) is called.
     */
    public void closeTab(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Sliding by the full width moves the card completely out of view to the right.
            dismiss(getChildAt(position), getWidth());
        }
    }

    private void dismiss(final View card, float toX) {
        AnimatorSet set = new AnimatorSet();
        // Starts from the card's current offset and alpha, so a dismiss after a partial swipe
        // continues from where the finger let go.
        set.playTogether(ObjectAnimator.ofFloat(card, "translationX", card.getTranslationX(), toX),
                ObjectAnimator.ofFloat(card, "alpha", card.getAlpha(), 0f));
        run(set, new Runnable() {
            @Override
            public void run() {
                // The index is looked up again at the end because an adapter change during the
                // animation may have moved or removed the card; if it is gone, nothing is
                // reported.
                int position = indexOfChild(card);
                if (position < 0) {
                    return;
                }
                removeViewAt(position);
                // Keeps mSelectedPosition on the same card: removing index 1 while 3 is selected
                // makes it 2. Removing the selected card itself leaves the index unchanged, so it
                // then names the next card.
                if (mSelectedPosition > position) {
                    mSelectedPosition--;
                }
                if (mListener != null) {
                    mListener.onChildDismissed(position);
                }
            }
        });
    }

    private void run(AnimatorSet set, final Runnable onEnd) {
        // Set before start so touches are blocked from the first frame. The listener clears it
        // before onEnd, so onEnd can start another animation that sets it again.
        mAnimating = true;
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                onEnd.run();
            }
        });
        set.start();
    }

    private static void resetTransform(View v) {
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setTranslationX(0);
        v.setTranslationY(0);
    }

    /** The topmost card under y, or null. */
    private View cardAt(float y) {
        // Searching from the last child finds the card drawn on top, since later cards overlap
        // earlier ones.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View card = getChildAt(i);
            if (y >= card.getTop() && y < card.getBottom()) {
                return card;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting during an animation keeps taps from reaching the cards; onTouchEvent then
        // consumes them.
        if (mAnimating) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // When this is null the gesture can never become a swipe.
                mSwipedChild = cardAt(ev.getY());
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mSwipedChild != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                }
                break;
        }
        // Returns true from the first qualifying move onward, after which the rest of the gesture
        // goes to onTouchEvent.
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no card under the finger and no animation running, the event is declined so it can
        // go elsewhere.
        if (mAnimating || mSwipedChild == null) {
            return mAnimating;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mSwipedChild.setTranslationX(dx);
                // Alpha falls linearly with distance, so half the width away gives 0.5; max(1,
                // width) avoids dividing by zero before layout.
                mSwipedChild.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View card = mSwipedChild;
                mSwipedChild = null;
                mSwiping = false;
                // A card moved past a third of the width goes; otherwise it slides back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    // signum sends the card off on the side it was dragged to. For example, dx
                    // -400 on a 1000 px view exceeds 333, and the card leaves toward -1000.
                    dismiss(card, Math.signum(dx) * getWidth());
                } else {
                    // This slide-back does not go through run, so mAnimating stays false while it
                    // plays; a cancel always ends here, however far the card moved.
                    card.animate().translationX(0).alpha(1f).setDuration(DURATION).start();
                }
                return true;
        }
        return true;
    }
}
