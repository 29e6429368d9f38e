package com.mireto.browser.search.callback;

import android.view.View;

/**
 * Receives search-box events from the search page; inputKey is the trimmed text, already
 * converted, and unescaped in the plain-word case.
 */
public interface SearchInputCallback {
	/**	
	 * Description: 	Callback method , query a URL 
	 * @param view
	 * @param inputKey						
	 */
	void onEntryWebsite(View view,String inputKey);
	
	/**	
	 * Description: 	Callback method , query the word 
	 * @param view
	 * @param inputKey	
	 */
	void onGotoSearch(View view,String inputKey);
	
	/**	
	 * Description: 	The input content is empty or null. Click at this time close the search window
	 * @param view
	 */
	void onVanishWindow(View view);
	
	/**
	 * Description: 	Called when the input text changes
	 * @param view
	 * @param inputKey			
	 */
	void onInputChanged(View view, String inputKey, boolean isHistory);
	
	/**
	 * Called when the typed text should be cleared.
	 */
	void onClearInput(View view);
}
