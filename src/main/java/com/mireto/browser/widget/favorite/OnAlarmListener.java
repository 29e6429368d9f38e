package com.mireto.browser.widget.favorite;

/**
 * 闹钟接口监听
 **/
public interface OnAlarmListener {
	/**
	 * 闹钟接口
	 * @param alarm - 闹钟
	 */
	void onAlarm(Alarm alarm);
}
