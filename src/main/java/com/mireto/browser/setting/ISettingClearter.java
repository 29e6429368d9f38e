package com.mireto.browser.setting;

/**
 * Listener a caller may hand to ClearCacheActivity.setISettingListner; it declares no callbacks.
 */
public interface ISettingClearter {
}
