/*
 * Delivers plugin messages on the looper it was built with. It acts only on MSG_DISPATCH messages
 * that carry a PluginMessage, and it drops a message whose plugin is null. The plugin's
 * onPluginMsgArrivedFromSDK receives the message id and the payload, unless the payload is a
 * dispatch delegate. In that case the plugin gets the delegate's object for that plugin, and only
 * when the delegate matches it.
 */
package com.ut.mini.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PluginMessageHandler extends Handler {
	final UTPluginMgr pluginMgr;

	PluginMessageHandler(UTPluginMgr mgr, Looper looper) {
		super(looper);
		this.pluginMgr = mgr;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == UTPluginMgr.MSG_DISPATCH && msg.obj instanceof UTPluginMgr.PluginMessage) {
			UTPluginMgr.PluginMessage pluginMessage = (UTPluginMgr.PluginMessage) msg.obj;

			UTPlugin plugin = pluginMessage.getPluginObj();
			int msgId = pluginMessage.getMsgId();
			Object msgObj = pluginMessage.getMsgObj();

			if (plugin != null) {
				try {
					if (msgObj instanceof UTPluginMsgDispatchDelegate) {
						UTPluginMsgDispatchDelegate dispatchDelegate = (UTPluginMsgDispatchDelegate) msgObj;

						if (dispatchDelegate.isMatchPlugin(plugin)) {
							plugin.onPluginMsgArrivedFromSDK(
									msgId,
									dispatchDelegate.getDispatchObject(plugin));
						}
					} else {
						plugin.onPluginMsgArrivedFromSDK(msgId, msgObj);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
