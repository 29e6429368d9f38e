/*
 * Serializable feed entry holding a raw data string, its type and a comment count.
 */
package com.mireto.browser.stream.bean.feed;

import java.io.Serializable;

public class FeedStreamsItem implements Serializable{
    public String data;
    public String type;
    public int commentCounts;
}
