/*
 * Gson maps the "data" array of the API configuration response onto a list of ApiInfo entries;
 * there is no other behaviour.
 */
package com.mireto.browser.data.proto.apiconfig;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.proto.BaseRespone;

import java.util.List;

/**
 * api配置信息，应答
 */

public class ApiConfigRsp extends BaseRespone {

    @SerializedName("data")
    public List<ApiInfo> data;

}
