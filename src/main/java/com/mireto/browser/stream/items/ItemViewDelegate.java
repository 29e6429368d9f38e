/*
 * Contract for one list item kind: its layout id, which items it claims, and how it binds them.
 */
package com.mireto.browser.stream.items;

import android.support.v7.widget.RecyclerView;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerView.ViewHolder holder, T t, int position);
}
