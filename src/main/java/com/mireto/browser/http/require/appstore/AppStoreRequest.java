/*
 * Searches an app store for a package name. The endpoint comes from the application's API table,
 * with a built-in fallback, and the name is sent as a POST form field. The JSON reply is parsed
 * into AppStoreRsp and passed to an IAppStoreRequestCallback, with failures reported as error
 * text.
 */
package com.mireto.browser.http.require.appstore;

import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.proto.appstore.AppStoreRsp;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AppStoreRequest {
    private Context mContext;
    private IAppStoreRequestCallback callback;
    private AppBase mAppBase ;

    private String api_url;

    public AppStoreRequest(Context context, IAppStoreRequestCallback callback){
        this.mContext = context;
        this.callback = callback;
        this.mAppBase = (AppBase) mContext.getApplicationContext();
    }

    public void sendRequest(String packName){
        try {
            // If the lookup yields no entry, dereferencing it throws NullPointerException and the
            // fallback URL is used instead.
            api_url = mAppBase.getApiInfo("url_search_appstore").getUrl();
        }catch (NullPointerException e){
            api_url = "http://appstore.example/appstore/search/browser?query=key";
        }
        OkHttpUtils
                .post()
                .url(api_url.replace("query=key",""))
                .addParams("query",packName)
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
                        AppStoreRsp rsp = null;
                        try {
                            Gson gson = new Gson();
                            rsp = gson.fromJson(response, AppStoreRsp.class);
                            // onSuccess runs inside the try, so an exception thrown by the
                            // listener is also reported through onError.
                            if(callback != null) callback.onSuccess(rsp,id);
                        }catch (Exception e){

                            if(callback != null) callback.onError(e.toString(),id);
                        }
                    }
                });
    }


}
