/*
 * Receives parsed weather data, or error text, with the request id.
 */
package com.mireto.browser.http.require.weather;

import com.mireto.browser.data.proto.weather.WeatherInfoRsp;

public interface IWeatherInfoCallback {

    void onSuccess(WeatherInfoRsp rsp, int id);
    void onError(String error, int id);
}
