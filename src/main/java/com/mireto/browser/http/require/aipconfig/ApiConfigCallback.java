/*
 * Receives the parsed API configuration, or error text, with the request id.
 */
package com.mireto.browser.http.require.aipconfig;

import com.mireto.browser.data.proto.apiconfig.ApiConfigRsp;

public interface ApiConfigCallback {
    void onSuccess(ApiConfigRsp data, int id);
    void onError(String error, int id);
}
