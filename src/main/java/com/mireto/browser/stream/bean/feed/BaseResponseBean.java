/*
 * Holds the common envelope of a server reply as strings, filled by parsing JSON text. Missing
 * keys come back null from getValueByKey, so a parsed field can be null even though each starts as
 * empty. Malformed JSON is printed and leaves every field unchanged.
 */
package com.mireto.browser.stream.bean.feed;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseBean{
	private String code = "";
	private String msg = "";
	private String data = "";
	private String baiduid="";
	private String interval_news="";


	

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
	
	public void setBaiduId(String baiduid) {
		this.baiduid = baiduid;
	}

	public String getBaiduId() {
		return baiduid;
	}
	
	public String getInterval_news() {
		return interval_news;
	}
	
	
	/**
	 * Reads every key before calling the setters; interval_news has no setter and is assigned
	 * directly.
	 */
	public void paraseFromJson(String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			String code = getValueByKey("code", json);
			String msg = getValueByKey("msg", json);
			String data = getValueByKey("data", json);
			String baiduid=getValueByKey("baiduid", json);
			interval_news=getValueByKey("interval_news", json);

			setCode(code);
			setMsg(msg);
			setData(data);
			setBaiduId(baiduid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills fields from a parsed JSON object; subclasses read their own keys instead.
	 */
	public void paraseFromJson(JSONObject json){
		if (json != null) {
			paraseFromJson(json.toString());
		}
	}

	/**
	 * Maps the literal values "null" and "[null]" to empty; a missing key or a failed read returns
	 * null.
	 */
	protected String getValueByKey(String key, JSONObject json){
		try {
			if(json.has(key)) {
				String value = json.getString(key);
				if (value.equals("null") || value.equals("[null]")) {
					return "";
				} else {
					return value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


}
