/*
 * Lets the download service ask for an app upgrade dialog.
 */
package com.mireto.browser.download.listener;

import com.mireto.browser.data.bean.AppInfo;

/**
 * 下载服务回调接口
 */
public interface IXDownloadServiceCallback {
    void displayUpgradeDialog(AppInfo appInfo, boolean isTaskInexist, String action);
}
