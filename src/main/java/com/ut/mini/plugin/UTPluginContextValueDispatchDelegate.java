/*
 * Callback handed a plugin's context when a context value is pushed to that plugin.
 */
package com.ut.mini.plugin;

public interface UTPluginContextValueDispatchDelegate {
	void onPluginContextValueChange(UTPluginContext context);
}
