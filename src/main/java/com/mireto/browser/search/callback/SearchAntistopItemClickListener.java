/*
 * Callbacks the search list adapter fires for row taps, paste icon taps and the clear-all row.
 */
package com.mireto.browser.search.callback;

import android.view.View;

import com.mireto.browser.data.bean.CookieInfo;

public interface SearchAntistopItemClickListener {
	
	void onItemClick(View view, CookieInfo cookieInfo , int position);
	
	void onPasteClick(View view, CookieInfo cookieInfo, int position);
	
	void onClearAll(View view);
}
