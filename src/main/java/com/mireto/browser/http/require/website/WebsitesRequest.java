/*
 * Fetches one of five site lists from the server: each public method calls sendRequest with its
 * type, and the classify and portal ones add a DataKeeper key. sendRequest takes the endpoint of
 * the "url_link_get" API entry from AppBase, sends a GET with the encoded PARAMS header and fixed
 * package parameters, parses the reply as WebsiteInfoRsp, and reports the data list or an error to
 * the optional callback. The keys are the ones InitializeConfig fills with built-in lists, so a
 * good reply replaces those defaults.
 */
package com.mireto.browser.http.require.website;

import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.proto.website.WebsiteInfoRsp;
import com.mireto.browser.http.CmdConnector;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;
import com.mireto.utils.DataKeeper;

import okhttp3.Call;

/**
 * The server's site lists, all from the "url_link_get" entry, told apart by the type parameter.
 * The classify and portal lists are also kept in DataKeeper for the next start.
 */
public class WebsitesRequest {
    /**
     * Sent as the "type" query parameter, which selects the list.
     */
    public static final String TYPE_HOT_SITE = "hot_site";
    public static final String TYPE_AD_WIDGET = "ad_widget";
    public static final String TYPE_CLASSIFY = "classify";
    public static final String TYPE_PORTAL = "portal";
    public static final String TYPE_WEBSITE = "website";

    /**
     * Used for the PARAMS header and to open DataKeeper when caching.
     */
    private Context mContext;
    /**
     * May be null; every call on it is guarded.
     */
    private IWebsitesRequestCallback callback;

    public WebsitesRequest(Context context, IWebsitesRequestCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    public void sendHotSiteRequest() {
        sendRequest(TYPE_HOT_SITE, null);
    }

    public void sendAdWidgetRequest() {
        sendRequest(TYPE_AD_WIDGET, null);
    }

    public void sendClassifyRequest() {
        sendRequest(TYPE_CLASSIFY, "classify.info.v2");
    }

    public void sendPortalRequest() {
        sendRequest(TYPE_PORTAL, "port.info.v2");
    }

    public void sendWebsiteRequest() {
        sendRequest(TYPE_WEBSITE, null);
    }

    /**
     * A null cacheKey means the reply is not stored.
     */
    private void sendRequest(String type, final String cacheKey) {
        ApiInfo info = AppBase.getInstance().getApiInfo("url_link_get");
        if (info == null) {
            // the API config has not arrived (offline start): an error like any failed request
            if (callback != null) callback.onError(null, new IllegalStateException("no api config"), 0);
            return;
        }
        String api_url = info.getUrl();
        // package_name and package_version are fixed values, not read from the installed app; the
        // device-specific info travels in the PARAMS header.
        OkHttpUtils
                .get()
                .url(api_url)
                .addHeader("PARAMS", CmdConnector.getParamsEncypt(mContext))
                .addParams("package_name", "com.mireto.browser")
                .addParams("package_version", String.valueOf(3))
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) callback.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WebsiteInfoRsp rsp;
                        try {
                            // A malformed reply throws from Gson and an empty one yields null;
                            // both end in the same error as a reply without data.
                            rsp = new Gson().fromJson(response, WebsiteInfoRsp.class);
                        } catch (Exception e) {
                            rsp = null;
                        }
                        if (rsp == null || rsp.data == null) {
                            if (callback != null) callback.onError(null, new IllegalStateException("bad site list"), id);
                            return;
                        }
                        // Caching happens only after a successful parse, so a bad reply never
                        // replaces the stored list; the raw response string is stored, not the
                        // parsed list.
                        if (cacheKey != null) {
                            new DataKeeper(mContext).saveString(cacheKey, response).commit();
                        }
                        if (callback != null) callback.onSuccess(rsp.data, id);
                    }
                });
    }
}
