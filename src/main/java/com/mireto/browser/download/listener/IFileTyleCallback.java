package com.mireto.browser.download.listener;

public interface IFileTyleCallback {
    void onResolved(boolean status, String resultType);
}
