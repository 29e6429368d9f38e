/*
 * Declares the feed's network requests for ad link, ad data, channel news and category news;
 * NewsRequestModel implements it.
 */
package com.mireto.browser.stream.mvp.m;

import com.mireto.browser.channel.base.AbsChannel;

public interface IHttpRequest {

    /**
     * 获取广告链接
     */
    void getAdvLink();

    /**
     * 获取广告数据
     */
    void getAdvInfos(Boolean isPicAd);

    void requestLeftNews(AbsChannel channelInfo);

    /**
     * 根据分类ID获取天气的新闻数据
     */
    void requestWeatherNews(String catId);
}
