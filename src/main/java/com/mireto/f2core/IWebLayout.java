package com.mireto.f2core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A layout that holds the WebView of a page.
 */
public interface IWebLayout {
    /**
     * The root to attach to the screen.
     */
    @NonNull
    ViewGroup getLayout();

    /**
     * The WebView inside the layout, or null if the layout has none.
     */
    @Nullable
    WebView getWebView();
}
