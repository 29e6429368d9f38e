/*
 * Builds and sends the feed's requests for category news, channel news, ad data and the ad link,
 * each asynchronous through OkHttpUtils, with replies sent to one StringCallback and told apart by
 * request id. Every request carries a params header from buildHttpHeader, which fills the shared
 * ClientInfo with the start time, a padded device id, the IP and the stored id, serialises it with
 * Gson and encrypts it with XXTEAUtil. The category request's body is buildHttpContent's signed
 * JSON, and the channel request signs its query values through Verification.
 */
package com.mireto.browser.stream.mvp.m;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.stream.bean.request.ClientInfo;
import com.mireto.browser.stream.bean.request.RequestBDBaseInfo;
import com.mireto.browser.stream.bean.request.RequsetBDBaseData;
import com.mireto.browser.stream.http.HttpRequestApi;
import com.mireto.browser.stream.http.HttpRequestId;
import com.mireto.browser.stream.manager.SPManager;
import com.mireto.browser.stream.publicutils.Constant;
import com.mireto.browser.stream.publicutils.NetWorkCheckUtils;
import com.mireto.browser.stream.publicutils.Verification;
import com.mireto.browser.stream.publicutils.XXTEAUtil;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;
import com.mireto.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class NewsRequestModel extends HttpRequestApi implements IHttpRequest {

    /**
     * 获取新闻的数目
     */
    public final int NEWS_ITEM_COUNT = 10;
    /**
     * 连接超时时间
     */
    public final int CONNECT_TIMEOUT = 5 * 1000;
    /**
     * 阅读超时时间
     */
    public final int READ_TIMEOUT = 3 * 1000;
    /**
     * 写入超时时间
     */
    public final int WRITE_TIMEOUT = 3 * 1000;

    /**
     * Despite the name this is any Context; it supplies the package name, the content resolver and
     * the shared singletons.
     */
    private Context activity = null;
    private StringCallback stringCallback = null;

    public NewsRequestModel(Context activity, StringCallback stringCallback) {
        this.activity = activity;
        this.stringCallback = stringCallback;
    }

    /**
     * 取消指定ID的请求
     *
     * @param id 请求ID
     */
    public void cancelRequest(int id) {
        OkHttpUtils.getInstance().cancelTag(id);
    }

    /**
     * 处理获取新闻的请求
     *
     * @param catId 分类ID
     */
    @Override
    public void requestWeatherNews(String catId) {
        // catId is appended only when non-empty; e.g. "12" adds "&catId=12" to the query.
        String url = "http://feedapi.newsfeed.example/?appid=YOUR_FEED_APP_ID";
        if (!TextUtils.isEmpty(catId)) {
            url += "&catId=" + catId;
        }
        int request = HttpRequestId.GET_NEWS;
        OkHttpUtils.postString()
                .url(url)
                .content(buildHttpContent())
                .addHeader("params", buildHttpHeader())
                .addHeader("packageName", activity.getPackageName())
                .addHeader("encode", "none")
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .id(request)
                .build()
                .readTimeOut(READ_TIMEOUT)
                .connTimeOut(CONNECT_TIMEOUT)
                .writeTimeOut(WRITE_TIMEOUT)
                .execute(stringCallback);
    }

    @Override
    public void requestLeftNews(AbsChannel channelInfo) {
        try {
            // tempMap holds the same five values that go into the query, and Verification signs
            // that map, so a parameter change must be made in both places.
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("package_name", "com.mireto.browser");
            tempMap.put("package_version", String.valueOf(3));
            tempMap.put("channelId", String.valueOf(channelInfo.getId()));
            tempMap.put("type_key", String.valueOf(0));
            tempMap.put("page_size", String.valueOf(NEWS_ITEM_COUNT));
            // The URL ends in "?" and the builder appends the parameters after it.
            OkHttpUtils.get()
                    .url("http://ad.newsfeed.example/api/news/v2/app/get?")
                    .addHeader("PARAMS", buildHttpHeader())
                    .addParams("package_name", "com.mireto.browser")
                    .addParams("sign", Verification.getInstance().getSign(tempMap))
                    .addParams("package_version", String.valueOf(3))
                    .addParams("channelId", String.valueOf(channelInfo.getId()))
                    .addParams("type_key", String.valueOf(0))
                    .addParams("page_size", String.valueOf(NEWS_ITEM_COUNT))
                    .id(HttpRequestId.GET_NEWS)
                    .build()
                    .readTimeOut(READ_TIMEOUT)
                    .connTimeOut(CONNECT_TIMEOUT)
                    .writeTimeOut(WRITE_TIMEOUT)
                    .execute(stringCallback);
        } catch (Exception e) {
            // Any exception while building the request, such as a null channelInfo, is logged and
            // no request is sent.
            LogUtils.e("error", "e:" + e.toString());
        }

    }

    /**
     * 获取广告数据
     */
    @Override
    public void getAdvInfos(Boolean isPicAd) {
        int request = HttpRequestId.GET_ADV;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("app_id", "YOUR_APP_ID");
        paramMap.put("app_secret", "YOUR_APP_SECRET");
        // true selects "feedlist_img" and false "feedlist"; a null Boolean throws when it is
        // unboxed.
        if (isPicAd) {
            paramMap.put("ad_position", "feedlist_img");
        } else {
            paramMap.put("ad_position", "feedlist");
        }

        OkHttpUtils
                .get()
                .url("http://adapi.newsfeed.example/Adcenter/Ad/getAdData")
                .addHeader("params", buildHttpHeader())
                .addHeader("packageName", activity.getPackageName())
                .addHeader("User-Agent", Constant.UA)
                .params(paramMap)
                .id(request)
                .build()
                .readTimeOut(READ_TIMEOUT)
                .connTimeOut(CONNECT_TIMEOUT)
                .writeTimeOut(WRITE_TIMEOUT)
                .execute(stringCallback);
    }

    /**
     * 获取请求http头的数据（加密后）
     */
    private String buildHttpHeader() {
        // Each call overwrites fields on the shared ClientInfo, so the start time is reset to the
        // current time on every request.
        ClientInfo clientInfo = ClientInfo.getInstance(activity);
        clientInfo.setClientStartTime(System.currentTimeMillis());
        // The raw id is normalised to 16 characters by buildAndroidId before it goes into the
        // header.
        String androidId = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
        clientInfo.setAndroidId(buildAndroidId(androidId));
        clientInfo.setIp(NetWorkCheckUtils.getIp(activity));
        clientInfo.setBaiduId(SPManager.getInstance(activity).getBaiduId());
        Gson gson = new Gson();
        String headParams = gson.toJson(clientInfo);
        return XXTEAUtil.getParamsEncypt(headParams);
    }

    /**
     * 获取的androidId长度不是规定长度的时候处理下
     *
     * @param androidId
     * @return
     */
    private String buildAndroidId(String androidId) {
        // Pads with '0' or truncates to exactly 16 characters; e.g. "abc" gets 13 zeros, a
        // 15-character id gets one, a 20-character id keeps its first 16, and 16 stays unchanged.
        if (androidId.length() == 15) {
            androidId = androidId + 0;
        } else if (androidId.length() < 15) {
            int len = 16 - androidId.length();
            for (int i = 0; i < len; i++) {
                androidId = androidId + 0;
            }
        } else if (androidId.length() > 16) {
            androidId = androidId.substring(0, 16);
        }
        return androidId;
    }

    /**
     * 获取请求的主体数据
     */
    private String buildHttpContent() {
        RequestBDBaseInfo requestBDBaseInfo = RequestBDBaseInfo.getInstance(activity);
        // Same steps as ISSearchModel.doSearch: the signature is refreshed first, then copied into
        // a new body object and serialised.
        requestBDBaseInfo.setSign(activity);
        RequsetBDBaseData requsetBDBaseData = new RequsetBDBaseData();
        requsetBDBaseData.appsid = requestBDBaseInfo.appsid;
        requsetBDBaseData.signature = requestBDBaseInfo.signature;
        requsetBDBaseData.timestamp = requestBDBaseInfo.timestamp;
        requsetBDBaseData.data = requestBDBaseInfo.data;
        Gson gson = new Gson();
        String contentJson = gson.toJson(requsetBDBaseData);
        return contentJson;
    }

    /**
     * 获取广告链接
     */
    @Override
    public void getAdvLink() {
        // Hits the same endpoint as getAdvInfos but with an empty parameter map, an encode header
        // and the GET_AD_LINK id.
        int request = HttpRequestId.GET_AD_LINK;
        HashMap<String, String> paramMap = new HashMap<>();
        OkHttpUtils
                .get()
                .url("http://adapi.newsfeed.example/Adcenter/Ad/getAdData")
                .addHeader("params", buildHttpHeader())
                .addHeader("packageName", activity.getPackageName())
                .addHeader("encode", "none")
                .addHeader("User-Agent", Constant.UA)
                .params(paramMap)
                .id(request)
                .build()
                .execute(stringCallback);
    }


    public interface BDPostCallBack {
        void getBDPostCallBack(String url, Boolean status);
    }
}
