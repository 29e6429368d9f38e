/*
 * Stand-in for the pull-to-refresh library's RefreshLayout interface (com.scwang.smartrefresh): the layout
 * handed to an OnRefreshListener. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    boolean isRefreshing();
}
