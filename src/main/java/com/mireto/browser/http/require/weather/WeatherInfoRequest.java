/*
 * Fetches weather for a city from the URL stored under url_weather. It caches the raw reply body
 * in DataKeeper under weather.info, then parses it into WeatherInfoRsp for an
 * IWeatherInfoCallback. Failures are reported as error text.
 */
package com.mireto.browser.http.require.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.proto.weather.WeatherInfoRsp;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;
import com.mireto.utils.DataKeeper;

import okhttp3.Call;

/**
 * 天气
 */

public class WeatherInfoRequest {
    private Context mContext;

    private IWeatherInfoCallback callback;
    private AppBase mAppBase ;

    public WeatherInfoRequest(Context context, IWeatherInfoCallback callback){
        this.mContext = context;
        this.callback = callback;
        this.mAppBase = (AppBase) mContext.getApplicationContext();
    }
    public void sendRequest(String city){
        // A missing url_weather entry throws here, before any request is sent.
        String api_url = mAppBase.getApiInfo("url_weather").getUrl();
        // The city replaces the {citye} placeholder as given, without URL encoding, unlike the key
        // in KeyworkRequest.
        api_url = api_url.replace("{citye}",city);
        OkHttpUtils
                .get()
                .url(api_url)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if(callback != null) callback.onError(e.toString(),id);
                    }
                    @Override
                    public void onResponse(String response, int id){
                        // The body is saved before parsing, so a body Gson rejects is still stored
                        // under weather.info.
                        new DataKeeper(mContext).saveString("weather.info",response).commit();
                        WeatherInfoRsp rsp = null;
                        try{
                            rsp = new Gson().fromJson(response,WeatherInfoRsp.class);
                        }catch (Exception e){

                            if(callback != null) callback.onError(e.toString(),id);
                            return;
                        }
                        // onSuccess sits outside the try, so an exception thrown by the listener
                        // is not reported through onError.
                        if(callback != null) callback.onSuccess(rsp,id);
                    }
                });
    }
}
