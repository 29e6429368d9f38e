/*
 * Holds one link record as six strings, id, url, status, is_del, add_time and icon, each filled by
 * paraseFromJson from the JSON key of the same name.
 */
package com.mireto.browser.stream.bean;

import android.text.TextUtils;

import com.mireto.browser.stream.bean.feed.BaseResponseBean;

import org.json.JSONObject;

public class AdvLinBean extends BaseResponseBean {
    public String id = "";
    public String url = "";
    public String status = "";
    public String is_del = "";
    public String add_time = "";
    public String icon = "";

    @Override
    public void paraseFromJson(JSONObject result) {
        // A null object returns at once and keeps the current values.
        if (null == result || TextUtils.isEmpty(result.toString())) {
            return;
        }

        id = getValueByKey("id", result);
        url = getValueByKey("url", result);
        status = getValueByKey("status", result);
        is_del = getValueByKey("is_del", result);
        add_time = getValueByKey("add_time", result);
        icon = getValueByKey("icon", result);
    }
}
