/*
 * A list of plugin class names that starts with the single entry com.ut.mini.perf.UTPerfPlugin,
 * added by the instance initializer.
 */
package com.ut.mini.plugin;

import java.util.ArrayList;

class DefaultPluginList extends ArrayList<String> {
	final UTPluginMgr pluginMgr;
	{
		add("com.ut.mini.perf.UTPerfPlugin");
	}

	DefaultPluginList(UTPluginMgr mgr) {
		super();
		this.pluginMgr = mgr;
	}
}
