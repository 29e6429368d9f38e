/*
 * Turns the raw text of an ad response into an envelope bean and a list of ad beans. Nothing is
 * parsed until parseData runs. Each call first resets both results, so calling it again gives the
 * same output rather than doubled entries. Both results stay null and empty when the text is empty
 * or not JSON, or when it carries any code other than the shared success code.
 */
package com.mireto.browser.stream.factory;

import android.text.TextUtils;

import com.mireto.browser.stream.bean.feed.AdvDataBean;
import com.mireto.browser.stream.bean.feed.BaseResponseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad answer {code, msg, data:[ad...]}; parsed by parseData, which may be called again.
 */
public class AdvDataFactory implements IDataProduct<AdvDataBean> {
    private final String json;
    private BaseResponseBean baseResponse = null;
    private final List<AdvDataBean> dataList = new ArrayList<>();

    public AdvDataFactory(String json) {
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
            bean.paraseFromJson(json);
            if (!BaiduDataFactory.CODE_SUCCESS.equals(bean.getCode())) {
                return;
            }
            baseResponse = bean;
            // The ads are read from a real array under "data". When that key holds something else,
            // such as a string, the envelope's data text is parsed as an array instead; if that
            // fails, the envelope stays set with no ads.
            JSONArray array = root.optJSONArray("data");
            if (array == null) {
                array = new JSONArray(bean.getData());
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    AdvDataBean adv = new AdvDataBean();
                    adv.paraseFromJson(obj);
                    dataList.add(adv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<AdvDataBean> getDataList() {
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
