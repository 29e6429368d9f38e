/*
 * Single-method callback that runs an action with no arguments or result.
 */
package com.mireto.browser.stream.adapter;

public interface Action {

    void onAction();
}
