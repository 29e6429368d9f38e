/*
 * Gson maps the "data" array of the website response onto a list of WebsitInfo entries.
 */
package com.mireto.browser.data.proto.website;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.WebsitInfo;
import com.mireto.browser.data.proto.BaseRespone;

import java.util.List;

/**
 * 网页相关信息
 */
public class WebsiteInfoRsp extends BaseRespone {

    @SerializedName("data")
    public List<WebsitInfo> data;

}
