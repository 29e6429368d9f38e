/*
 * Posts a signed JSON body to the SEARCH_NEWS endpoint and sends the reply to the caller's
 * StringCallback.
 */
package com.mireto.browser.stream.mvp.m;

import android.app.Activity;

import com.google.gson.Gson;
import com.mireto.browser.stream.bean.request.RequestBDBaseInfo;
import com.mireto.browser.stream.bean.request.RequsetBDBaseData;
import com.mireto.browser.stream.http.HttpRequestApi;
import com.mireto.browser.stream.http.HttpRequestId;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import okhttp3.MediaType;

/**
 * 功能描述：请求百度的数据接口
 */
public class ISSearchModel extends HttpRequestApi {
    private Activity activity = null;
    private StringCallback stringCallback = null;

    public ISSearchModel(Activity activity, StringCallback stringCallback) {
        this.activity = activity;
        this.stringCallback = stringCallback;
    }

    public void doSearch(String KeyWord) {
        // The request is tagged GET_NEWS, the same id NewsRequestModel uses for its news requests.
        int request = HttpRequestId.GET_NEWS;
        RequestBDBaseInfo requestBDBaseInfo = RequestBDBaseInfo.getInstance(activity);
        // setSign refreshes the signature fields on the shared RequestBDBaseInfo, so it must run
        // before appsid, signature, timestamp and data are copied into the new RequsetBDBaseData.
        requestBDBaseInfo.setSign(activity);
        RequsetBDBaseData requsetBDBaseData = new RequsetBDBaseData();
        requsetBDBaseData.appsid = requestBDBaseInfo.appsid;
        requsetBDBaseData.signature = requestBDBaseInfo.signature;
        requsetBDBaseData.timestamp = requestBDBaseInfo.timestamp;
        requsetBDBaseData.data = requestBDBaseInfo.data;
        Gson gson = new Gson();
        String contentJson = gson.toJson(requsetBDBaseData);
        // The Gson JSON is sent as a raw UTF-8 JSON body instead of form fields.
        OkHttpUtils
                .postString()
                .url(SEARCH_NEWS)
                .content(contentJson)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .id(request)
                .build()
                .execute(stringCallback);
    }
}
