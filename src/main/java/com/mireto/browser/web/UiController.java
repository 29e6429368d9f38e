package com.mireto.browser.web;

/**
 * Provides callbacks for WebViewController to communicate with the UI.
 */
public interface UiController extends WebViewController {
    /**
     * Tab has been closed. The UI needs to update the tab count.
     */
    void onTabCountChanged();
    /**
     * Currently selected tab is changed. The UI needs to update its state.
     */
    void onTabDataChanged(Tab tab);
    /**
     * Set the given tab as the current tab.
     * @param tab
     */
    void selectTab(Tab tab);
    /**
     * When the given tab is closed, the UI needs to update its state.
     * @param tab
     */
    void closeTab(Tab tab);
     /**
      * Called with the url of the clicked category entry.
      */
     void onCategoryIconClicked(String url);
    /**
     * Called with the url of the clicked website icon.
     */
    void onWebsiteIconClicked(String url);
}
