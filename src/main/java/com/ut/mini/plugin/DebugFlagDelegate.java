/*
 * Copies the logger's current debug switch into a plugin context each time this delegate receives
 * a context value change.
 */
package com.ut.mini.plugin;

import com.ut.mini.log.UTMCLogger;

class DebugFlagDelegate implements UTPluginContextValueDispatchDelegate {
	final UTPluginMgr pluginMgr;

	DebugFlagDelegate(UTPluginMgr mgr) {
		this.pluginMgr = mgr;
	}

	@Override
	public void onPluginContextValueChange(UTPluginContext context) {
		context.setDebugLogFlag(UTMCLogger.isDebug());
	}
}
