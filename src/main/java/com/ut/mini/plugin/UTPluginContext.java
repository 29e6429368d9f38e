/*
 * Per-plugin settings; the volatile flag lets a write on one thread be seen by readers on the
 * plugin's handler thread.
 */
package com.ut.mini.plugin;

public class UTPluginContext {
	private volatile boolean mDebugLogFlag = false;

	public boolean isDebugLogFlag() {
		return mDebugLogFlag;
	}

	public void setDebugLogFlag(boolean flag) {
		mDebugLogFlag = flag;
	}
}
