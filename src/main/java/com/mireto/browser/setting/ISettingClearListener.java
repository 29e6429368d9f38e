package com.mireto.browser.setting;

/**
 * Listener a caller may hand to ClearCacheActivity.setSettingClearListener; it declares no callbacks.
 */
public interface ISettingClearListener {
}
