package com.mireto.browser.stream.factory;

import com.mireto.browser.stream.bean.feed.BaseResponseBean;

import java.util.List;

/**
 * A parsed server answer: its envelope and its list of entries.
 */
public interface IDataProduct<T> {
    List<T> getDataList();

    int getInterval_news();

    BaseResponseBean getBaseRespone();

    /**
     * Each call re-reads the answer, replacing earlier results.
     */
    void parseData();
}
