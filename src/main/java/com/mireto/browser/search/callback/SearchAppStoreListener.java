/*
 * Callbacks for app result rows: the download/open button and the row body each report their row.
 */
package com.mireto.browser.search.callback;

import android.view.View;

import com.mireto.browser.data.bean.CookieInfo;

public interface SearchAppStoreListener {

    void onItemDownload(View view, CookieInfo cookieInfo, int position);

    void onItemDetails(View view, CookieInfo cookieInfo, int position);
}
