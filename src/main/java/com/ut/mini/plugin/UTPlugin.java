package com.ut.mini.plugin;

// plugins are loaded by class name, so each needs a no-arg constructor
public abstract class UTPlugin {
	/**
	 * Created with the plugin and kept for its life. The manager hands it to its context-value
	 * delegates when the plugin registers and on each update.
	 */
	private final UTPluginContext mPluginContext = new UTPluginContext();

	public UTPluginContext getPluginContext() {
		return mPluginContext;
	}

	// called on the plugin manager's handler thread
	public abstract void onPluginMsgArrivedFromSDK(int msgId, Object msgObj);
}
