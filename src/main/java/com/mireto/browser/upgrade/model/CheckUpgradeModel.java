/*
 * Sends one GET request for upgrade information and reports the outcome to one listener. The
 * endpoint URL is looked up under "url_up_grade" in the application's API configuration on every
 * call. The request carries an encrypted PARAMS header plus package name and version query
 * parameters. The response body is parsed with Gson into AppUpgradeRsp, and its data field goes to
 * onSuccess. Transport failures reach onError with the original call, while parse failures become
 * a NetworkErrorException with a null call.
 */
package com.mireto.browser.upgrade.model;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.data.proto.upgrade.AppUpgradeRsp;
import com.mireto.browser.http.CmdConnector;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CheckUpgradeModel {
    private static final String TAG = "CheckUpdateModel";
    private Context mContext;
    private OnUpgradeCheckListener mListener;
    private AppBase mAppBase;
    private String api_url;

    public CheckUpgradeModel(Context context, OnUpgradeCheckListener listener) {
        mContext = context;
        mListener = listener;
        // The cast requires the application object to be an AppBase, or construction throws
        // ClassCastException.
        mAppBase = (AppBase)mContext.getApplicationContext();
    }

    public interface OnUpgradeCheckListener {
        void onError(Call call, Exception e, int id);
        void onSuccess(AppInfo appInfos, int id);
    }

    public void sendUpgradeRequest() {
        api_url = mAppBase.getApiInfo("url_up_grade").getUrl();
        OkHttpUtils.get().url(api_url)
            .addHeader("PARAMS", CmdConnector.getParamsEncypt(mContext))
            .addParams("package_name", "com.mireto.browser")
            .addParams("package_version", String.valueOf(3)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (mListener != null) {
                        mListener.onError(call, e, id);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    // An exception thrown by the listener's own onSuccess also lands in the catch
                    // below and is reported as onError.
                    try {
                        AppUpgradeRsp appUpgradeRsp = new Gson().fromJson(response, AppUpgradeRsp.class);
                        if (mListener != null) {
                            mListener.onSuccess(appUpgradeRsp.data, id);
                        }
                    } catch (Exception e) {
                        if (mListener != null) {
                            mListener.onError(null, new NetworkErrorException("网络异常"), id);
                        }
                    }
                }
            });
    }
}
