/*
 * Gson maps the "data" array of the feedback classification response onto a list of
 * FeedbackClassifyInfo items.
 */
package com.mireto.browser.data.proto.feedback;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.FeedbackClassifyInfo;
import com.mireto.browser.data.proto.BaseRequest;

import java.util.List;

/**
 * 反馈分类，响应
 */

public class FeedbackClassifyRsp extends BaseRequest {

    @SerializedName("data")
    public List<FeedbackClassifyInfo> data;

}
