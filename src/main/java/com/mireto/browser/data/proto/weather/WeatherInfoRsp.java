/*
 * Gson maps the weather response: a "status" string and a "weather" array of WeatherInfo entries.
 * Unlike its sibling responses, it has no "data" key.
 */
package com.mireto.browser.data.proto.weather;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.WeatherInfo;
import com.mireto.browser.data.proto.BaseRespone;

import java.util.List;

/**
 * 天气信息，应答
 */

public class WeatherInfoRsp extends BaseRespone {

    @SerializedName("status")
    public String status;
    @SerializedName("weather")
    public List<WeatherInfo> weather;

}
