/*
 * Gson maps the "data" object of the upgrade response onto a single AppInfo, not onto a list.
 */
package com.mireto.browser.data.proto.upgrade;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.data.proto.BaseRespone;

public class AppUpgradeRsp extends BaseRespone {

    @SerializedName("data")
    public AppInfo data;
}
