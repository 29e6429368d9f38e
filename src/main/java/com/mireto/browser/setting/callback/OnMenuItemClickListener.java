/*
 * Declares the menu callbacks an owner implements, one per action; one carries a cookie record and
 * one an int code.
 */
package com.mireto.browser.setting.callback;

import com.mireto.browser.data.bean.CookieInfo;

public interface OnMenuItemClickListener {
    void onQuit();
    void onAddUrl(CookieInfo cookieInfo);
    void onFavorite();
    void onSetting();
    void onDayOrNight(int code);
    void onRefresh();
    void onShare();
    void onDownloadFile();
}
