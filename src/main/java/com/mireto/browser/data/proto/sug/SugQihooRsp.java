/*
 * Gson maps the search-suggestion response. "errno" and "msg" are read as strings, and "data" is
 * an object that carries a "version" string, a "query" string and the "sug" list of SugQihooInfo
 * entries.
 */
package com.mireto.browser.data.proto.sug;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.SugQihooInfo;

import java.util.List;

/**
 * sug搜索提示框相应
 */

public class SugQihooRsp {

    @SerializedName("data")
    public SugData data;
    @SerializedName("msg")
    public String msg;
    @SerializedName("errno")
    public String errno;

    public class SugData{

        @SerializedName("version")
        public String version;
        @SerializedName("query")
        public String query;
        @SerializedName("sug")
        public List<SugQihooInfo> sug;
    }
}
