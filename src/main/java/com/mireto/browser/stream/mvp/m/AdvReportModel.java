/*
 * Sends ad click and impression tracking GETs with the shared User-Agent header and hands each
 * reply to the StringCallback supplied by the caller, which tells them apart by request id.
 */
package com.mireto.browser.stream.mvp.m;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;

import com.mireto.browser.stream.publicutils.Constant;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import java.util.List;

/**
 * 功能描述：广告汇报模型<br>
 */
public class AdvReportModel {

    private StringCallback stringCallback = null;
    private Context context = null;
    private Handler testHandler = new Handler();

    /**
     * 获取真实的连接  真实连接的ID设置为-1
     */
    public static final int CLICK_GET_REAL_URL = -1;

    public AdvReportModel(Context context, StringCallback stringCallback) {
        this.stringCallback = stringCallback;
        this.context = context;
    }

    public void clickReport(List<String> clickUrls) {
        // Entries are checked in order, and the first empty entry or one that is not a web URL
        // ends the whole loop; entries after index 0 are sent with CLICK_GET_REAL_URL as their id.
        for (int i = 0; i < clickUrls.size(); i++) {
            String clickUrl = clickUrls.get(i);
            if (TextUtils.isEmpty(clickUrl)) {
                return;
            } else if (!Patterns.WEB_URL.matcher(clickUrl).matches()) {
                return;
            } else {
                if (i != 0) {
                    reportUrl(clickUrl, CLICK_GET_REAL_URL);
                }
            }
        }
    }

    public void exposureReport(List<String> impUrls, int position) {
        // Uses the same stop rule as clickReport, but every valid entry is sent, with position as
        // the request id.
        for (int i = 0; i < impUrls.size(); i++) {
            String impUrl = impUrls.get(i);
            if (TextUtils.isEmpty(impUrl)) {
                return;
            }else if(!Patterns.WEB_URL.matcher(impUrl).matches()){
                return;
            } else {
                testHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                reportUrl(impUrl, position);
            }
        }
    }


    private void reportUrl(String url, int id) {
        // Asynchronous GET; the reply goes to the StringCallback given to the constructor.
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", Constant.UA)
                .id(id)
                .build()
                .execute(stringCallback);
    }
}
