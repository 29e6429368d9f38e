package com.mireto.browser.download.listener;

public interface IXDownloadCheckedListener {
    void isChecked(boolean checked);
}
