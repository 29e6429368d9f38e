/*
 * Refreshes the device's network status off the main thread whenever connectivity changes. enable
 * registers a receiver for connectivity broadcasts and does nothing if one is already registered.
 * On each broadcast the receiver hands its Context to one shared runnable and submits it to the
 * scheduler pool, which calls UTMCDevice.updateNetworkStatus. disable unregisters that receiver
 * and does nothing if none is registered.
 */
package com.ut.mini.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ut.mini.core.UTMCDevice;

public class UTNetWorkStatusChecker {
	private static class ContextRunnable implements Runnable {
		private Context context;

		@Override
		public void run() {
			if (context != null) {
				UTMCDevice.updateNetworkStatus(context);
			}
		}

		public ContextRunnable setContext(Context context_) {
			context = context_;
			return this;
		}
		
	}

	private static class NetStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The one runnable is reused for every broadcast, so when it runs it reads whichever
			// context was set last.
			netStatusCheckerRunnable.setContext(context);
			UTMCScheduleMgr.getInstance().submit(netStatusCheckerRunnable);
		}
	}

	private static NetStatusReceiver netStatusReceiver = null;

	private static ContextRunnable netStatusCheckerRunnable = new ContextRunnable();

	public static void disable(Context context) {
		if (context != null && netStatusReceiver != null) {
			context.unregisterReceiver(netStatusReceiver);
			// Clearing the field lets a later enable register a receiver again.
			netStatusReceiver = null;
		}
	}

	public static void enable(Context context) {
		if (context != null && netStatusReceiver == null) {
			netStatusReceiver = new NetStatusReceiver();
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(netStatusReceiver, intentFilter);
		}
	}
}
