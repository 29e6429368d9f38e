/*
 * Looks up search suggestions for a word. The URL template from the application's API table has
 * its {word} placeholder replaced with the encoded key. The JSON reply is parsed into SugQihooRsp
 * and handed to a SearchAntistopCallback.
 */
package com.mireto.browser.http.require.keyword;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.proto.sug.SugQihooRsp;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *防和谐搜索字库
 */

public class KeyworkRequest {
    private Context mContext;
    private SearchAntistopCallback callback;
    private AppBase mAppBase ;

    private String api_url;

    public KeyworkRequest(Context context,SearchAntistopCallback callback){
        this.mContext = context;
        this.callback = callback;
        mAppBase = (AppBase) mContext.getApplicationContext();
    }

    public void sendRequest(String key){
        // There is no fallback here, so the url_search_antistop entry must exist. A null entry
        // throws from sendRequest itself before any request goes out.
        api_url = mAppBase.getApiInfo("url_search_antistop").getUrl();
        OkHttpUtils
                .get()
                .url(api_url.replace("{word}",Uri.encode(key)))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if(callback != null) callback.onError(call,e,id);
                    }
                    @Override
                    public void onResponse(String response, int id){
                        try {
                            Gson gson = new Gson();
                            SugQihooRsp rsp = gson.fromJson(response, SugQihooRsp.class);
                            if(callback != null) callback.onSuccess(rsp,id);
                        }catch (Exception e){

                            // Parse errors, and any exception thrown by the listener's onSuccess,
                            // arrive here with a null call.
                            if(callback != null) callback.onError(null,e,id);
                        }
                    }
                });
    }

    public interface SearchAntistopCallback{
        void onSuccess(SugQihooRsp rsp,int id);
        void onError(Call call, Exception e, int id);
    }



}
