package com.mireto.browser.utils.lbs;

/**
 * Both onSuccess forms are called on each successful fix, so override whichever one is needed.
 */
public abstract class ILbsCallback {

	/* 
	 * @param city:城市
	 * @param district:县/区
	 */
	public void onSuccess(String city, String district){};

	/* 
	 * @param nation:国家
	 * @param province:省
	 * @param city:城市
	 * @param district:县/区
	 * @param street:街道
	 */
	public void onSuccess(String nation, String province, String city, String district, String street) {};

	/*
	 * @param errorMsg:错误信息
	 */
	public void onError(String errorMsg){};

}
