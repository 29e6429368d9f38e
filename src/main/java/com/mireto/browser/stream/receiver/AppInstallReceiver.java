/*
 * Turns package-added and package-replaced broadcasts into a callback with the package name. Until
 * a listener is set, and for other actions or broadcasts without data, nothing happens.
 */
package com.mireto.browser.stream.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that a package was added or replaced and hands its name to the listener.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    private AppInstallListener appInstallListener = null;

    public interface AppInstallListener {
        void onAppInstalled(String pkgName);
    }

    public void setAppInstallListener(AppInstallListener appInstallListener) {
        this.appInstallListener = appInstallListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action))
                && intent.getData() != null && appInstallListener != null) {
            // A package broadcast carries a "package:" URI, so its scheme-specific part is the
            // bare package name.
            appInstallListener.onAppInstalled(intent.getData().getSchemeSpecificPart());
        }
    }
}
