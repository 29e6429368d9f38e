/*
 * Holds endpoint URL constants for the news list, ad data, weather, the Baidu content list request
 * and crash log upload, with test and production variants for news and ads.
 */
package com.mireto.browser.stream.http;

public class HttpRequestApi {
    //新闻列表
    protected static final String GET_LEFT_NEWS_TEST = "http://test.fyp.feedvendor.example/api/news/v2/app/get?";
    protected static final String GET_LEFT_NEWS_OFFICE = "http://ad.feedvendor.example/api/news/v2/app/get?";
    //广告查询
    protected static final String GET_ADV_INFO_TEST = "http://adapi.feedvendor.example/Adcenter/Ad/getAdData";
    protected static final String GET_ADV_INFO_OFFIC = "http://adapi.feedvendor.example/Adcenter/Ad/getAdData";
    //天气接口数据
    protected static final String GET_WEATHER_NEWS = "http://feedapi.feedvendor.example/?appid=APP_ID_PLACEHOLDER";
    //百度请求总接口
    protected static final String SEARCH_NEWS = "http://api.cpu.baidu.com/api/v1/data/list";
    //日志
    public static final String GET_CRASH_LOGS = "http://newapi.feedvendor.example/Os/Log/save";
}
