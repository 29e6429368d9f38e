/*
 * Reports whether a file type was resolved, and that type.
 */
package com.mireto.browser.download.listener;

public interface IFileTypeCallback {
    void onResolved(boolean status, String resultType);
}
