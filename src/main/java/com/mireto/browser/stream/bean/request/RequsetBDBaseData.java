package com.mireto.browser.stream.bean.request;

/**
 * Body of the content API request, serialized with Gson.
 */
public class RequsetBDBaseData {
    /**
     * Field names become the JSON keys, so renaming one changes the body.
     */
    public String appsid;
    public String signature;
    public long timestamp;
    public String data;
}
