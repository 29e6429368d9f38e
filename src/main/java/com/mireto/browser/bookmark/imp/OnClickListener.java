package com.mireto.browser.bookmark.imp;

import android.view.View;

/**
 * A click on a row's control; the view's tag is the row's CookieInfo.
 */
public interface OnClickListener {
    /**
     * Its simple name matches View.OnClickListener, so files using both must qualify one.
     */
    void onClick(View v);
}
