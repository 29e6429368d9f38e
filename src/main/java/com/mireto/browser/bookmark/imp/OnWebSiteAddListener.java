package com.mireto.browser.bookmark.imp;

/**
 * Result of sending a site to the home page.
 */
public interface OnWebSiteAddListener {
    void onAddSuccess();

    /**
     * No cause is passed, so a failed send cannot be told apart by reason.
     */
    void onAddFailed();
}
