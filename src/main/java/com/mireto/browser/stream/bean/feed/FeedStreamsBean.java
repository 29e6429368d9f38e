/*
 * Serializable holder for one feed-stream reply, with public fields for the response status,
 * stream items, ad strings, content info and a baiduid.
 */
package com.mireto.browser.stream.bean.feed;

import com.mireto.browser.stream.bean.BaseResponse;
import com.mireto.browser.stream.bean.ContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedStreamsBean implements Serializable {

    public BaseResponse baseResponse;
    public ArrayList<FeedStreamsItem> items;
    public List<String> ads;
    public ContentInfo contentInfo;
    public String baiduid;
}
