/*
 * Serializable reply with a numeric code, a message and a FeedStreamsSelfListBean payload.
 */
package com.mireto.browser.stream.bean.feed;

import java.io.Serializable;

public class FeedStreamsSelfBean implements Serializable{
    public int code;
    public String msg;
    public FeedStreamsSelfListBean data;
}
