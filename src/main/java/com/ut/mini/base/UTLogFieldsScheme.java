/*
 * Names the device fields; UTMCDevice uses their toString values as map keys.
 */
package com.ut.mini.base;

public enum UTLogFieldsScheme {
	APPVERSION,
	OS,
	UTDID,
	ACCESS
}
