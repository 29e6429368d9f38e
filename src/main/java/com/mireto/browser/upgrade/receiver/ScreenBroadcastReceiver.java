/*
 * Reacts to screen broadcasts. Screen-on notifies an optional registered listener and stops
 * XDownloadService polling. Screen-off notifies the listener, starts a new AppUpgradeModel check
 * when the API config has an upgrade URL, and then starts that polling. User-present and
 * boot-completed are only logged. The listener set through registScreenStateListener lives in this
 * receiver instance, so it fires only for broadcasts delivered to that same object.
 */
package com.mireto.browser.upgrade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mireto.browser.app.AppBase;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.download.utils.PollMgrUtil;
import com.mireto.browser.upgrade.model.AppUpgradeModel;
import com.mireto.utils.EmptyUtils;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "ScreenBroadcastReceiver";
	private String action = null;
	private ScreenStateListener mScreenStateListener;
	private AppUpgradeModel mAppUpdateModel;

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
			Log.d(TAG, "onReceive: " +  "ACTION_SCREEN_ON");
			if (EmptyUtils.isNotEmpty(mScreenStateListener)) {
			    mScreenStateListener.onScreenOn();
			}
			PollMgrUtil.stopPollingService(context, XDownloadService.class);
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
			if (EmptyUtils.isNotEmpty(mScreenStateListener)) {
                mScreenStateListener.onScreenOff();
            }
			Log.d(TAG, "onReceive: " + "ACTION_SCREEN_OFF");
			// silent upgrade check, once the API config names its url
			if (AppBase.getInstance().getApiInfo("url_up_grade") != null) {
				// Constructing the model sends the request, and the field keeps a reference to the
				// latest instance.
				mAppUpdateModel = new AppUpgradeModel(context);
			}
			    PollMgrUtil.startPollingService(context, XDownloadService.class);

		} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
			Log.d(TAG, "onReceive: " +  "ACTION_USER_PRESENT");
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // 开机
			Log.d(TAG, "onReceive: " +  "ACTION_BOOT_COMPLETED");
		}
	}

	public void registScreenStateListener(ScreenStateListener screenStateListener){
		this.mScreenStateListener = screenStateListener;
	}

	public interface ScreenStateListener{
        void onScreenOn();
        void onScreenOff();
    }
}
