/*
 * Parses an ad link response into an envelope bean and a list of link beans when parseData is
 * called, resetting both first so that a repeated call adds no duplicates. Unlike the ad and news
 * parsers, it keeps the envelope whatever its code, so a failure code still yields an envelope.
 */
package com.mireto.browser.stream.factory;

import android.text.TextUtils;

import com.mireto.browser.stream.bean.AdvLinBean;
import com.mireto.browser.stream.bean.feed.BaseResponseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad link answer {code, msg, data:[{id,url,status,is_del,add_time,icon}...]}.
 */
public class AdvLinkFactory implements IDataProduct<AdvLinBean> {
    private final String json;
    private BaseResponseBean baseResponse = null;
    private final List<AdvLinBean> dataList = new ArrayList<>();

    public AdvLinkFactory(String json) {
        this.json = json;
    }

    @Override
    public void parseData() {
        baseResponse = null;
        dataList.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            BaseResponseBean bean = new BaseResponseBean();
            bean.paraseFromJson(root);
            // The envelope is stored before the items are read, so an error in an entry still
            // leaves it set.
            baseResponse = bean;
            JSONArray array = root.optJSONArray("data");
            // A missing or non-array "data" just gives no links, and entries that are not objects
            // are skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    AdvLinBean link = new AdvLinBean();
                    link.paraseFromJson(obj);
                    dataList.add(link);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<AdvLinBean> getDataList() {
        return dataList;
    }

    @Override
    public int getInterval_news() {
        return 0;
    }

    @Override
    public BaseResponseBean getBaseRespone() {
        return baseResponse;
    }
}
