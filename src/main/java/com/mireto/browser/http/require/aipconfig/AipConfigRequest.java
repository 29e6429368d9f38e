/*
 * Fetches the app's API configuration with a GET that sends an encoded PARAMS header and fixed
 * name and version values. It parses the JSON into ApiConfigRsp and reports the result, or error
 * text, to an ApiConfigCallback. Transport failures are retried by calling sendRequest again,
 * limited by a per-instance counter.
 */
package com.mireto.browser.http.require.aipconfig;

import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.data.proto.apiconfig.ApiConfigRsp;
import com.mireto.browser.http.CmdConnector;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 接口配置请求
 */

public class AipConfigRequest {
    private Context mContext;

    private ApiConfigCallback callback;
    /**
     * This counter is only ever incremented, so one retry budget is shared by every sendRequest
     * call on this instance.
     */
    private int count = 1;

    public AipConfigRequest(Context context,ApiConfigCallback callback){
        this.mContext = context;
        this.callback = callback;
    }
    public void sendRequest(){
        OkHttpUtils
                .get()
                .url(CmdConnector.getHttpUrl() + "/api/package/api-config/get")
                .addHeader("PARAMS", CmdConnector.getParamsEncypt(mContext))
                .addParams("name","com.mireto.browser")
                .addParams("version", String.valueOf(3))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if(callback != null) callback.onError(e.toString(),id);
                        // The callback hears each failure, whether or not it is retried. Failures
                        // seen at count 1, 2 and 3 each resend; at count 4 it stops, so there are
                        // at most four attempts.
                        if (count <= 3){
                            sendRequest();
                            count++;
                        }
                    }
                    @Override
                    public void onResponse(String response, int id){
                        ApiConfigRsp configRsp = null;
                        try{
                            configRsp = new Gson().fromJson(response,ApiConfigRsp.class);
                        }catch (Exception e){

                            // A body Gson cannot parse is reported but never retried.
                            if(callback != null) callback.onError(e.toString(),id);
                            return;
                        }
                        if(callback != null) callback.onSuccess(configRsp,id);
                    }
                });
    }
}
