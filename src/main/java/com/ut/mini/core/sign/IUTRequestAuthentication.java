/*
 * Supplies an app key and a signature computed over given digest data.
 */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
	String getAppkey();

	String getSign(String digestData);
}
