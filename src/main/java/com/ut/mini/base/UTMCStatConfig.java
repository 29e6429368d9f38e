/*
 * Holds process-wide statistics settings in one lazily created instance. Each value is a plain
 * field that reads as null until its setter is called, and the setters store what they are given
 * without checking it.
 */
package com.ut.mini.base;

import android.content.Context;

import com.ut.mini.core.sign.IUTRequestAuthentication;

public class UTMCStatConfig {
	/**
	 * Created by the first getInstance call; that method is synchronized, so two threads cannot
	 * create separate instances.
	 */
	private static UTMCStatConfig s_instance = null;

	private Context mContext = null;
	private String mAppkey = null;
	private String mChannel = null;
	private String mAppVersion = null;
	private IUTMCBuildInfo mBuildInfo = null;
	private IUTRequestAuthentication mRequestAuthentication = null;
	private String mLongLoginUsernick = null;

	public static synchronized UTMCStatConfig getInstance() {
		if (s_instance == null) {
			s_instance = new UTMCStatConfig();
		}
		return s_instance;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public String getAppkey() {
		return mAppkey;
	}

	public void setAppkey(String appkey) {
		mAppkey = appkey;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setChannel(String channel) {
		mChannel = channel;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public void setAppVersion(String appVersion) {
		mAppVersion = appVersion;
	}

	public IUTMCBuildInfo getBuildInfo() {
		return mBuildInfo;
	}

	public void setBuildInfo(IUTMCBuildInfo buildInfo) {
		mBuildInfo = buildInfo;
	}

	/**
	 * Returns whatever was set, or null if setRequestAuthenticationInstance was never called, so
	 * callers must handle null.
	 */
	public IUTRequestAuthentication getRequestAuthenticationInstance() {
		return mRequestAuthentication;
	}

	public void setRequestAuthenticationInstance(IUTRequestAuthentication requestAuthentication) {
		mRequestAuthentication = requestAuthentication;
	}

	public String getLongLoginUsernick() {
		return mLongLoginUsernick;
	}

	public void setLongLoginUsernick(String usernick) {
		mLongLoginUsernick = usernick;
	}
}
