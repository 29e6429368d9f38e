/*
 * Receives an app store search result, or error text, with the request id.
 */
package com.mireto.browser.http.require.appstore;

import com.mireto.browser.data.proto.appstore.AppStoreRsp;

public interface IAppStoreRequestCallback {
    void onSuccess(AppStoreRsp rsp, int id);
    void onError(String error, int id);
}
