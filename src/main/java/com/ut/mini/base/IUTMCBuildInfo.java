/*
 * Supplies a short SDK version string to whoever holds a build-info instance.
 */
package com.ut.mini.base;

public interface IUTMCBuildInfo {
	String getShortSDKVersion();
}
