/*
 * Stand-in for android.support.v7.widget.RecyclerView (support library, not served): shows one view holder per item of
 * its adapter, all laid out by its LayoutManager (one column, a grid or staggered spans) without recycling and redrawn
 * on every notify, an insert binding only those inserted items that lie in view (the others as they come into view,
 * each measured with the rows before it bound); it scrolls by a vertical drag or scrollToPosition, moving
 * its rows so that their positions stay relative to its visible area, binds a row again as it comes into view, and
 * reports scrolls to its OnScrollListeners.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private final List<ViewHolder> mHolders = new ArrayList<>();
    /** Inserted holders not bound yet: they lie out of view. */
    private final List<ViewHolder> mUnbound = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State();
    private final int mTouchSlop;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mContentSize;
    /** How far the content is scrolled: the rows stand this far above their places in the content. */
    private int mOffset;
    private int mPendingPosition = NO_POSITION;
    private boolean mPendingSmooth;
    private float mDownX, mDownY, mLast;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerViews.remove(this);
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerViews.add(this);
        removeAllViews();
        mHolders.clear();
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        // Unlike the support library, which throws when the LayoutManager is already attached to
        // another RecyclerView, this stub takes it over without a check and leaves the other view
        // still holding it.
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /**
     * An empty body here: the support library records the flag and uses it to avoid relayout of
     * the RecyclerView itself when items change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    /**
     * Jumps at the next layout in this stub, reporting SETTLING and then IDLE within that one
     * layout pass, where the support library animates the scroll over several frames.
     */
    public void smoothScrollToPosition(int position) {
        mPendingSmooth = true;
        scrollToPosition(position);
    }

    /** Binds a holder to every item, keeping the holder already at a position when its view type is unchanged. */
    void dataChanged() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        mUnbound.clear();
        // Every item is created and bound here, in view or not, whereas the support library binds
        // only the items it lays out.
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder h = i < old.size() && old.get(i).mItemViewType == type ? old.get(i) : null;
            if (h == null) {
                h = mAdapter.onCreateViewHolder(this, type);
                h.mItemViewType = type;
            }
            mHolders.add(h);
            mAdapter.onBindViewHolder(h, i);
        }
        for (ViewHolder h : old) {
            if (!mHolders.contains(h)) removeView(h.itemView);
        }
        for (int i = 0; i < mHolders.size(); i++) {
            View v = mHolders.get(i).itemView;
            if (getChildAt(i) != v) {
                if (v.getParent() == this) removeView(v);
                addView(v, i);
            }
        }
        requestLayout();
        invalidate();
    }

    void itemsChanged(int start, int count) {
        for (int i = start; i < start + count && i < mHolders.size(); i++) {
            // A view type change falls back to a full rebuild of the whole list here, where the
            // support library deals with that one item alone.
            if (mAdapter.getItemViewType(i) != mHolders.get(i).mItemViewType) {
                dataChanged();
                return;
            }
            mUnbound.remove(mHolders.get(i));
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
        requestLayout();
    }

    /** Adds new holders for the inserted items, bound as they are laid out in view; the rows there keep their binding. */
    void itemsInserted(int start, int count) {
        for (int i = start; i < start + count; i++) {
            ViewHolder h = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
            h.mItemViewType = mAdapter.getItemViewType(i);
            mHolders.add(i, h);
            mUnbound.add(h);
            addView(h.itemView, i);
        }
        requestLayout();
    }

    /** Binds, in order, each unbound row that lies in view once the rows before it are bound; true if one was. */
    private boolean bindInView(int width, int height) {
        boolean bound = false;
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder h = mHolders.get(i);
            if (!mUnbound.contains(h)) continue;
            mContentSize = mLayout.layoutItems(this, width);
            int top = ((LayoutParams) h.itemView.getLayoutParams()).mTop - mOffset;
            if (top < height && top + h.itemView.getMeasuredHeight() > 0) {
                mUnbound.remove(h);
                mAdapter.onBindViewHolder(h, i);
                bound = true;
            }
        }
        return bound;
    }

    Rect insets(View child) {
        Rect sum = new Rect(), one = new Rect();
        for (ItemDecoration d : mDecorations) {
            one.setEmpty();
            d.getItemOffsets(one, child, this, mState);
            sum.left += one.left;
            sum.top += one.top;
            sum.right += one.right;
            sum.bottom += one.bottom;
        }
        return sum;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            return;
        }
        int width = MeasureSpec.getSize(widthSpec);
        int size = MeasureSpec.getSize(heightSpec);
        int mode = MeasureSpec.getMode(heightSpec);
        bindInView(width, mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : size);
        mContentSize = mLayout.layoutItems(this, width);
        setMeasuredDimension(width, mode == MeasureSpec.EXACTLY ? size
                : mode == MeasureSpec.AT_MOST ? Math.min(size, mContentSize) : mContentSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeRows();
        int position = mPendingPosition;
        mPendingPosition = NO_POSITION;
        if (position >= 0 && position < getChildCount()) {
            if (mPendingSmooth) setScrollState(SCROLL_STATE_SETTLING);
            scrollMain(getChildAt(position).getTop() - getPaddingTop());
        } else {
            scrollMain(0);
        }
        if (mPendingSmooth) setScrollState(SCROLL_STATE_IDLE);
        mPendingSmooth = false;
    }

    private void placeRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.mLeft, lp.mTop - mOffset, lp.mLeft + child.getMeasuredWidth(),
                    lp.mTop - mOffset + child.getMeasuredHeight());
        }
    }

    /** Scrolls the content down by delta pixels, kept within the content; a row that comes into view is bound (again). */
    private void scrollMain(int delta) {
        int cur = mOffset;
        int target = Math.max(0, Math.min(cur + delta, mContentSize - getHeight()));
        if (target == cur) return;
        mOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = inView(child);
            child.offsetTopAndBottom(cur - target);
            if (!shown && inView(child) && !mUnbound.contains(mHolders.get(i))) {
                mAdapter.onBindViewHolder(mHolders.get(i), i);
            }
        }
        if (bindInView(getWidth(), getHeight())) {
            mContentSize = mLayout.layoutItems(this, getWidth());
            placeRows();
        }
        invalidate();
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, 0, target - cur);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    private boolean inView(View child) {
        return child.getBottom() > 0 && child.getTop() < getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mOffset;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mContentSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mLast = mDownY;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mScrollState != SCROLL_STATE_DRAGGING) {
            startDragIfMoved(e);
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float pos = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLast = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) startDragIfMoved(e);
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollMain((int) (mLast - pos));
                    mLast = pos;
                }
                break;
            // Lifting the finger goes straight to IDLE here, with no fling; the support library
            // may fling with the release velocity, passing through SETTLING first.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    private void startDragIfMoved(MotionEvent e) {
        float dy = Math.abs(e.getY() - mDownY);
        // A drag here also needs more vertical than horizontal movement; the support library's
        // vertical check looks only at whether the vertical distance passes the touch slop.
        if (dy > mTouchSlop && dy > Math.abs(e.getX() - mDownX)) {
            mLast = e.getY();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration d : mDecorations) d.onDraw(canvas, this, mState);
        super.dispatchDraw(canvas);
        for (ItemDecoration d : mDecorations) d.onDrawOver(canvas, this, mState);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        int mLeft, mTop, mSpan;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.dataChanged();
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.itemsChanged(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.itemsInserted(positionStart, itemCount);
        }

        /**
         * Removals rebuild and rebind every row here, where the support library drops only the
         * removed holders and animates the rows that follow without rebinding them.
         */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    /** Places the adapter's items in spans across: in rows (linear, grid) or each in the shortest span (staggered). */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        int spans() {
            return 1;
        }

        boolean staggered() {
            return false;
        }

        int layoutItems(RecyclerView rv, int width) {
            int spans = spans();
            int cell = (width - rv.getPaddingLeft() - rv.getPaddingRight()) / spans;
            int[] ends = new int[spans];
            java.util.Arrays.fill(ends, rv.getPaddingTop());
            int col = 0, rowStart = rv.getPaddingTop(), rowEnd = rowStart;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                Rect in = rv.insets(child);
                int top;
                if (staggered()) {
                    lp.mSpan = 0;
                    for (int s = 1; s < spans; s++) if (ends[s] < ends[lp.mSpan]) lp.mSpan = s;
                    top = ends[lp.mSpan];
                } else {
                    if (col >= spans) {
                        col = 0;
                        rowStart = rowEnd;
                    }
                    lp.mSpan = col++;
                    top = rowStart;
                }
                int left = in.left + lp.leftMargin, free = cell - left - in.right - lp.rightMargin;
                int widthMode = lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
                child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(Math.max(0, free), widthMode),
                        lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                lp.mLeft = rv.getPaddingLeft() + lp.mSpan * cell + left;
                lp.mTop = top + in.top + lp.topMargin;
                int end = lp.mTop + child.getMeasuredHeight() + lp.bottomMargin + in.bottom;
                if (staggered()) {
                    ends[lp.mSpan] = end;
                } else {
                    rowEnd = Math.max(rowEnd, end);
                }
            }
            for (int e : ends) rowEnd = Math.max(rowEnd, e);
            return rowEnd + rv.getPaddingBottom();
        }

        /** The adapter position of the first or last item (of the given span, or of any when span < 0) in view. */
        int findVisible(boolean first, boolean completely, int span) {
            RecyclerView rv = mRecyclerView;
            if (rv == null) return NO_POSITION;
            int lo = 0, hi = rv.getHeight(), n = rv.getChildCount();
            for (int k = 0; k < n; k++) {
                View c = rv.getChildAt(first ? k : n - 1 - k);
                if (span >= 0 && ((LayoutParams) c.getLayoutParams()).mSpan != span) continue;
                if (completely ? c.getTop() >= lo && c.getBottom() <= hi : c.getBottom() > lo && c.getTop() < hi) {
                    return first ? k : n - 1 - k;
                }
            }
            return NO_POSITION;
        }
    }

    /**
     * Empty here, whereas the support library's State carries layout data such as getItemCount().
     */
    public static class State {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Items change in place without animation: the settings are kept for show. */
    public abstract static class ItemAnimator {
        long mChangeDuration = 250;

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }
    }
}
