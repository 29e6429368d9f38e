/*
 * Callback receiving a tab's index when it is selected or selected again.
 */
package com.mireto.browser.widget.slidingtab;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);

}
