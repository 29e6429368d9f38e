/*
 * Parses a news list response as soon as it is constructed, into the envelope, the list of news
 * beans and the refresh interval; parseData resets all three before each run. The body must be a
 * JSON object with code "0" before anything is kept. The interval and the items are then read
 * separately, so a bad interval still lets the items load, and a bad item array still leaves the
 * envelope and the interval in place.
 */
package com.mireto.browser.stream.factory;

import android.text.TextUtils;

import com.mireto.browser.stream.bean.feed.BaseResponseBean;
import com.mireto.browser.stream.bean.feed.NewsDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list answer {code, msg, baiduid, interval_news, data:[item...]}, parsed when made.
 * Code "0" is success; any other code or an unreadable body leaves no envelope and no items.
 */
public class BaiduDataFactory implements IDataProduct<NewsDataBean> {
    public static final String CODE_SUCCESS = "0";

    private final String json;
    private BaseResponseBean baseResponse = null;
    private final List<NewsDataBean> dataList = new ArrayList<>();
    private int intervalNews = 0;

    public BaiduDataFactory(String json) {
        this.json = json;
        parseData();
    }

    @Override
    public void parseData() {
        baseResponse = null;
        dataList.clear();
        intervalNews = 0;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Parsed only to check that the body is a JSON object; the bean reads the text on its
            // own.
            new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        BaseResponseBean bean = new BaseResponseBean();
        bean.paraseFromJson(json);
        if (!CODE_SUCCESS.equals(bean.getCode())) {
            return;
        }
        baseResponse = bean;
        try {
            // The interval arrives as text: " 30 " gives 30, while null, empty or non-numeric text
            // gives 0.
            intervalNews = Integer.parseInt(bean.getInterval_news().trim());
        } catch (Exception e) {
            intervalNews = 0;
        }
        try {
            JSONArray array = new JSONArray(bean.getData());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    NewsDataBean news = new NewsDataBean();
                    news.paraseFromJson(obj);
                    dataList.add(news);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<NewsDataBean> getDataList() {
        return dataList;
    }

    @Override
    public int getInterval_news() {
        return intervalNews;
    }

    @Override
    public BaseResponseBean getBaseRespone() {
        return baseResponse;
    }
}
