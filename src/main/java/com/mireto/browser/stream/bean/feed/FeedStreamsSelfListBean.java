/*
 * Serializable payload with a list of FeedStreamsItemDatas cards and a channel number.
 */
package com.mireto.browser.stream.bean.feed;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedStreamsSelfListBean implements Serializable{
    public ArrayList<FeedStreamsItemDatas> list;
    public int channel;
}
