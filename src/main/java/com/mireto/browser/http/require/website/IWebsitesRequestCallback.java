package com.mireto.browser.http.require.website;

import com.mireto.browser.data.bean.WebsitInfo;

import java.util.List;

import okhttp3.Call;

/**
 * Result of a WebsitesRequest, on the main thread. The id is the request id passed through from
 * OkHttpUtils.
 */
public interface IWebsitesRequestCallback {
    void onSuccess(List<WebsitInfo> list, int id);

    /**
     * call is null when the failure is a missing API config or an unparsable response. The id is
     * then 0 for the missing config.
     */
    void onError(Call call, Exception e, int id);
}
