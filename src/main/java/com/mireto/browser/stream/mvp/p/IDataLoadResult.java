/*
 * Callback contract for a load's start, its failure message, or its successful response string.
 */
package com.mireto.browser.stream.mvp.p;

public interface IDataLoadResult {
    void onRequestStart();

    void onRequestFail(String error);

    void onRequestSuccess(String response);
}
