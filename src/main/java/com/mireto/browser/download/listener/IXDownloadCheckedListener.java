/*
 * Notifies listeners when a selection's checked state changes.
 */
package com.mireto.browser.download.listener;

public interface IXDownloadCheckedListener {
    void onSelectionChanged(boolean checked);
}
