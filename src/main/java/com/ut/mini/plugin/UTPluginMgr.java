/*
 * Keeps a process-wide list of plugins and queues SDK messages for them on a dedicated handler
 * thread. Construction starts that thread, registers the debug-flag delegate, then instantiates
 * each class named by DefaultPluginList. registerPlugin pushes every delegate's current value into
 * a new plugin's context. dispatchPluginMsg queues one PluginMessage per plugin, and
 * updatePluginContextValue reapplies one delegate to every registered plugin, all under the
 * instance lock.
 */
package com.ut.mini.plugin;

import android.os.HandlerThread;
import android.os.Message;

import com.ut.mini.log.UTMCLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTPluginMgr {
	public static final int CONTEXT_VALUE_DEBUG_FLAG = 1;

	static final int MSG_DISPATCH = 1;

	private static UTPluginMgr s_instance = null;

	private final List<UTPlugin> mPlugins = new ArrayList<UTPlugin>();
	private final Map<Integer, UTPluginContextValueDispatchDelegate> mContextValueDelegates =
			new HashMap<Integer, UTPluginContextValueDispatchDelegate>();
	private final PluginMessageHandler mHandler;

	/**
	 * Carries the target plugin, message id and payload to the handler thread; its fields are
	 * final and fixed once built.
	 */
	public static class PluginMessage {
		private final UTPlugin mPluginObj;
		private final int mMsgId;
		private final Object mMsgObj;

		PluginMessage(UTPlugin plugin, int msgId, Object msgObj) {
			mPluginObj = plugin;
			mMsgId = msgId;
			mMsgObj = msgObj;
		}

		public UTPlugin getPluginObj() {
			return mPluginObj;
		}

		public int getMsgId() {
			return mMsgId;
		}

		public Object getMsgObj() {
			return mMsgObj;
		}
	}

	private UTPluginMgr() {
		HandlerThread thread = new HandlerThread("UTPluginMgr");
		thread.start();
		mHandler = new PluginMessageHandler(this, thread.getLooper());
		// The delegate must be in the map before plugins load, because registerPlugin applies each
		// delegate to every new plugin; registered later, the default plugins would miss the debug
		// flag.
		mContextValueDelegates.put(CONTEXT_VALUE_DEBUG_FLAG, new DebugFlagDelegate(this));

		for (String className : new DefaultPluginList(this)) {
			try {
				// Needs a public no-arg constructor; any Throwable, such as a missing class or a
				// failed cast, only logs a warning and skips that name.
				registerPlugin((UTPlugin) Class.forName(className).newInstance());
			} catch (Throwable e) {
				UTMCLogger.w(UTMCLogger.LOG_TYPE_DEBUG, "UTPluginMgr", "plugin not loaded: " + className);
			}
		}
	}

	public static synchronized UTPluginMgr getInstance() {
		if (s_instance == null) {
			s_instance = new UTPluginMgr();
		}
		return s_instance;
	}

	// the new plugin's context gets the current values
	public synchronized void registerPlugin(UTPlugin plugin) {
		// Null is ignored, and contains uses equals, so registering the same plugin twice does
		// nothing.
		if (plugin != null && !mPlugins.contains(plugin)) {
			mPlugins.add(plugin);
			for (UTPluginContextValueDispatchDelegate delegate : mContextValueDelegates.values()) {
				delegate.onPluginContextValueChange(plugin.getPluginContext());
			}
		}
	}

	// posts the message to every plugin; a UTPluginMsgDispatchDelegate as msgObj picks the plugins and their object
	public synchronized void dispatchPluginMsg(int msgId, Object msgObj) {
		for (UTPlugin plugin : mPlugins) {
			Message msg = mHandler.obtainMessage(MSG_DISPATCH, new PluginMessage(plugin, msgId, msgObj));
			mHandler.sendMessage(msg);
		}
	}

	public synchronized void updatePluginContextValue(int key) {
		// An unknown key finds no delegate and the call does nothing; CONTEXT_VALUE_DEBUG_FLAG
		// reapplies the debug flag to every plugin.
		UTPluginContextValueDispatchDelegate delegate = mContextValueDelegates.get(key);
		if (delegate != null) {
			for (UTPlugin plugin : mPlugins) {
				delegate.onPluginContextValueChange(plugin.getPluginContext());
			}
		}
	}
}
