package com.mireto.browser.bookmark.imp;

import android.view.View;

/**
 * A click on a row; the view's tag is the row's CookieInfo.
 */
public interface OnItemClickListener {
    /**
     * Shares its simple name with BookmarkPopupWindow.OnItemClickListener; check imports.
     */
    void onItemClick(View view);
}
