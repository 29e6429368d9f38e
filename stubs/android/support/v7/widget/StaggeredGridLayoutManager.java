/*
 * Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (support library): lays a RecyclerView's items out
 * in spanCount vertical lanes, each item going to the lane that ends first.
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;
    public static final int GAP_HANDLING_NONE = 0;

    private final int mSpanCount;

    /** Only VERTICAL lanes are laid out. */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setGapStrategy(int gapStrategy) {
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return find(into, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return find(into, false);
    }

    private int[] find(int[] into, boolean first) {
        // A short array is replaced here; the library throws instead.
        if (into == null || into.length < mSpanCount) into = new int[mSpanCount];
        for (int span = 0; span < mSpanCount; span++) into[span] = findVisible(first, false, span);
        return into;
    }

    @Override
    int spans() {
        return mSpanCount;
    }

    @Override
    boolean staggered() {
        return true;
    }
}
