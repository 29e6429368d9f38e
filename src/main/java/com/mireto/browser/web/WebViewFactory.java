package com.mireto.browser.web;

import android.webkit.WebView;

/**
 * Factory class to create each WebView implementation.
 */
public interface WebViewFactory {
    /**
     * Each call should return a new WebView.
     */
    WebView createWebView();
}
