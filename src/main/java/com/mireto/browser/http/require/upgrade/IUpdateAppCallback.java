/*
 * Receives app update info, or the failed call and its exception.
 */
package com.mireto.browser.http.require.upgrade;

import com.mireto.browser.data.bean.AppInfo;

import okhttp3.Call;

public interface IUpdateAppCallback {
    void onSuccess(AppInfo rsp, int id);
    void onError(Call call, Exception e, int id);
}
