/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (support library): lays a RecyclerView's items out in one
 * vertical column and tells which of them are in view.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false, -1);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true, -1);
    }
}
