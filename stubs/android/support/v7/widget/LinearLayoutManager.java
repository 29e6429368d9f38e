/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (support library): lays a RecyclerView's items out in one
 * vertical column and tells which of them are in view.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false, -1);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true, -1);
    }
}
