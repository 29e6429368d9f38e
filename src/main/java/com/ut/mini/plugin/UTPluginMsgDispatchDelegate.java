/*
 * Lets a message payload choose which plugins receive it and what object each gets.
 */
package com.ut.mini.plugin;

public interface UTPluginMsgDispatchDelegate {
	boolean isMatchPlugin(UTPlugin plugin);

	Object getDispatchObject(UTPlugin plugin);
}
