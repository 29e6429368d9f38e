package com.mireto.browser.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Host side of a tab: supplies the Activity, the factory and the tab controller, and receives page
 * events from each Tab.
 */
public interface WebViewController {
    Activity getActivity();
    Context getContext();
    WebViewFactory getWebViewFactory();
    TabController getTabController();
    /**
     * Called when the current WebView is ready to show.
     * @param tab The Tab that contains the WebView.
     */
    void onSetWebView(Tab tab, WebView view);

    /**
     * Called before onPageStart
     * @param tab The Tab on which the page is loading.
     * @param view The WebView that is handling the navigation.
     * @param favicon The URL's favicon, or null.
     */
    void onPageStarted(Tab tab, WebView view, Bitmap favicon);

    /**
     * Called after onPageFinished
     * @param tab The Tab on which the page is loaded.
     */
    void onPageFinished(Tab tab);
    /**
     * Request the host to update its UI for the progress change of the given
     * Tab.
     * @param tab The Tab whose progress has changed.
     */
    void onProgressChanged(Tab tab);
    /**
     * Request display the Favicon in the tab.
     * @param tab The Tab whose favicon has changed.
     * @param view The WebView of the tab.
     * @param icon The new favicon.
     */
    void onFavicon(Tab tab, WebView view, Bitmap icon);
    /**
     * Called when the title of the page changes
     * @param tab The Tab showing the title.
     * @param title The new title.
     */
    void onReceivedTitle(Tab tab, final String title);
}
