/*
 * Search view contract: it supplies the key and receives start, results and failure.
 */
package com.mireto.browser.stream.mvp.v;

public interface ISearchRequestView{
    void searchStart();
    void showSearchResult(Object data);
    void searchFail(String errorInfo);
    String getSearchKey();
}
