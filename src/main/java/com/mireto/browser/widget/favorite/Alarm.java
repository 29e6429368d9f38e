/*
 * A one-shot main-thread timer: setAlarm replaces any pending run with a new delayed post of
 * itself, cancelAlarm removes it, and run clears the pending flag before calling the listener.
 */
package com.mireto.browser.widget.favorite;

import android.os.Handler;
import android.os.Looper;

/**
 * 闹钟：calls its listener once, on the main thread, when the set time has passed.
 **/
public class Alarm implements Runnable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAlarmListener mListener;
	private boolean mPending;

	public void setOnAlarmListener(OnAlarmListener listener) {
		mListener = listener;
	}

	public void setAlarm(long millis) {
		cancelAlarm();
		mPending = true;
		mHandler.postDelayed(this, millis);
	}

	public void cancelAlarm() {
		mHandler.removeCallbacks(this);
		mPending = false;
	}

	public boolean alarmPending() {
		return mPending;
	}

	@Override
	public void run() {
		mPending = false;
		if (mListener != null) mListener.onAlarm(this);
	}
}
