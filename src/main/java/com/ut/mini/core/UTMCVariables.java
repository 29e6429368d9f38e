/*
 * Keeps a debug key, null until set, in one lazily created shared instance; getInstance is
 * synchronized so only one instance is made.
 */
package com.ut.mini.core;

public class UTMCVariables {
	private static UTMCVariables s_instance = null;

	private String mDebugKey = null;

	public static synchronized UTMCVariables getInstance() {
		if (s_instance == null) {
			s_instance = new UTMCVariables();
		}
		return s_instance;
	}

	public String getDebugKey() {
		return mDebugKey;
	}

	public void setDebugKey(String debugKey) {
		mDebugKey = debugKey;
	}
}
