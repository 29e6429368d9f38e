/*
 * Relays upgrade broadcasts to a registered callback: for the home and settings actions of
 * XDownloadService it reads the AppInfo extra and the upgrade-inexist flag, defaulting to false,
 * and passes both with the action to displayUpgradeDialog.
 */
package com.mireto.browser.download.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.download.listener.IXDownloadServiceCallback;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.utils.EmptyUtils;

public class XDownloadReceiver extends BroadcastReceiver {

    private IXDownloadServiceCallback serviceCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if(EmptyUtils.isNotEmpty(intent) && (action.equals(XDownloadService.XDOWNLOAD_BROADCAST_ACTION_FROMHOME) || action.equals(
              XDownloadService.XDOWNLOAD_BROADCAST_ACTION_FROMSET))) {
            // A missing extra yields null, which is passed on unchanged; an extra of another
            // Serializable type fails the cast.
            AppInfo upgrade = (AppInfo) intent.getSerializableExtra(XDownloadService.XDOWNLOAD_UPGRADE_INFO);
            boolean upgradeInexist = intent.getBooleanExtra(XDownloadService.XDOWNLOAD_UPGRADE_INEXIST, false);
            // Broadcasts arriving before registXDownloadCallback are dropped, not queued.
            if(EmptyUtils.isNotEmpty(serviceCallback)) {
                serviceCallback.displayUpgradeDialog(upgrade, upgradeInexist, action);
            }
        }
    }

    /**
     * 注册下载回调方法
     *
     * @param serviceCallback 回调方法
     */
    public void registXDownloadCallback(IXDownloadServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

}
