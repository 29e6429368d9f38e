package com.mireto.browser.web;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the browser's tabs in order and which one is current.
 */
public class TabController {

    /** The most tabs open at once. */
    public static final int MAX_TABS = 10;

    /**
     * Held but not read in the code shown.
     */
    private Context mContext;
    private WebViewController mController;
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mCurrentTab;

    public TabController(Context context, WebViewController controller) {
        mContext = context;
        mController = controller;
    }

    public boolean canCreateNewTab() {
        return mTabs.size() < MAX_TABS;
    }

    /**
     * Appends a tab with a new WebView from the controller's factory; null past the limit.
     */
    public Tab createNewTab() {
        if (!canCreateNewTab()) {
            return null;
        }
        // Every tab gets its own new WebView; the limit is checked first, so a refused call
        // creates none.
        Tab tab = new Tab(mController, mController.getWebViewFactory().createWebView());
        mTabs.add(tab);
        onTabCountChanged();
        return tab;
    }

    /**
     * Closes the tab at the position and frees its WebView. When it was the current tab, the tab
     * that takes its place (or the one before it, at the end) becomes current.
     */
    public void removeTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        // The tab leaves the list before the count callback, so listeners see the new count.
        Tab tab = mTabs.remove(position);
        tab.destroy();
        if (tab == mCurrentTab) {
            // The tab now at the same position takes over; if the last tab closed, Math.min picks
            // the new last one. Example: 3 tabs, current at 2 removed, size is 2, min(2, 1) = 1.
            // An empty list leaves no current tab.
            mCurrentTab = mTabs.isEmpty() ? null : mTabs.get(Math.min(position, mTabs.size() - 1));
        }
        onTabCountChanged();
    }

    /**
     * Makes the tab current; the WebView of the tab current before is taken off the screen.
     */
    public void setActiveTab(Tab tab) {
        // Passing the tab that is already current leaves its WebView on screen.
        if (mCurrentTab != null && mCurrentTab != tab) {
            mCurrentTab.detachWebView();
        }
        mCurrentTab = tab;
    }

    public Tab getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * -1 when there is no current tab.
     */
    public int getCurrentPosition() {
        return mTabs.indexOf(mCurrentTab);
    }

    public int getTabPosition(Tab tab) {
        return mTabs.indexOf(tab);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * The live list of tabs, in order.
     */
    public List<Tab> getTabs() {
        // Changes made through this list skip MAX_TABS and onTabCountChanged.
        return mTabs;
    }

    private void onTabCountChanged() {
        if (mController instanceof UiController) {
            ((UiController) mController).onTabCountChanged();
        }
    }
}
