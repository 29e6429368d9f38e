/*
 * Holds an ad's detail record: jump target, app identity, deeplink and six URL lists, namely
 * impr_url, click_url and four inst_ lists. paraseFromJson takes the record as JSON text, reads
 * single values through getValueByKey and turns each list field into a list through
 * getListStrings. Each parse replaces the list objects rather than adding to them, so a list a
 * caller got earlier keeps its old entries.
 */
package com.mireto.browser.stream.bean.feed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告详情
 *
 */
public class AdvDetailBean {
    private String detailType = "";
    private String jumpUrl = "";
    private String appInfo = "";
    private String appId = "";
    private String packageName = "";
    private String apkName = "";
    /**
     * Lists start empty, and the setters keep the caller's list object itself.
     */
    private List<String> impr_url = new ArrayList<String>();
    private List<String> click_url = new ArrayList<String>();
    // 迈点sdk
    private List<String> inst_downstart_url = new ArrayList<String>();
    private List<String> inst_downsucc_url = new ArrayList<String>();
    private List<String> inst_installstart_url = new ArrayList<String>();
    private List<String> inst_installsucc_url = new ArrayList<String>();
    private String deeplink = "";

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public List<String> getImpr_url() {
        return impr_url;
    }

    public void setImpr_url(List<String> impr_url) {
        this.impr_url = impr_url;
    }

    public List<String> getClick_url() {
        return click_url;
    }

    public void setClick_url(List<String> click_url) {
        this.click_url = click_url;
    }

    public List<String> getInst_downstart_url() {
        return inst_downstart_url;
    }

    public void setInst_downstart_url(List<String> inst_downstart_url) {
        this.inst_downstart_url = inst_downstart_url;
    }

    public List<String> getInst_downsucc_url() {
        return inst_downsucc_url;
    }

    public void setInst_downsucc_url(List<String> inst_downsucc_url) {
        this.inst_downsucc_url = inst_downsucc_url;
    }

    public List<String> getInst_installstart_url() {
        return inst_installstart_url;
    }

    public void setInst_installstart_url(List<String> inst_installstart_url) {
        this.inst_installstart_url = inst_installstart_url;
    }

    public List<String> getInst_installsucc_url() {
        return inst_installsucc_url;
    }

    public void setInst_installsucc_url(List<String> inst_installsucc_url) {
        this.inst_installsucc_url = inst_installsucc_url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void paraseFromJson(String advDetail) {
        try {
            // Text that is not a JSON object makes this constructor throw JSONException, which is
            // caught below before any field changes.
            JSONObject result = new JSONObject(advDetail);
            // A missing key sets the field to null, not to empty text, because getValueByKey
            // returns null for absent keys.
            detailType = getValueByKey("detailType", result);
            jumpUrl = getValueByKey("jumpUrl", result);
            appInfo = getValueByKey("appInfo", result);
            appId = getValueByKey("appId", result);
            packageName = getValueByKey("packageName", result);
            apkName = getValueByKey("apkName", result);
            // impr_url
            String imprUrls = getValueByKey("impr_url", result);
            // Arrays come back as their JSON text and getListStrings parses them again; a missing
            // key gives null and so an empty list.
            impr_url = getListStrings(imprUrls);
            // click_url
            String clickUrls = getValueByKey("click_url", result);
            click_url = getListStrings(clickUrls);
            // 迈点
            // inst_downstart_url
            String inst_downstart_urls = getValueByKey("inst_downstart_url", result);
            // The four inst_ lists follow the same rule, and each is replaced even when its key is
            // missing.
            inst_downstart_url = getListStrings(inst_downstart_urls);
            // inst_downsucc_url
            String inst_downsucc_urls = getValueByKey("inst_downsucc_url", result);
            inst_downsucc_url = getListStrings(inst_downsucc_urls);
            // inst_installstart_url
            String inst_installstart_urls = getValueByKey("inst_installstart_url", result);
            inst_installstart_url = getListStrings(inst_installstart_urls);
            // inst_installsucc_url
            String inst_installsucc_urls = getValueByKey("inst_installsucc_url", result);
            inst_installsucc_url = getListStrings(inst_installsucc_urls);
            // deeplink
            deeplink = getValueByKey("deeplink", result);
        } catch (JSONException e) {
            // The exception is only printed, so the method returns normally and the previous field
            // values remain.
            e.printStackTrace();
        }

    }

    /**
     * Always returns a new list, which is empty for null, empty or non-array text. String elements
     * are added as they are and object elements as their JSON text; for example ["a",{"k":1}]
     * gives a and {"k":1}.
     */
    private List<String> getListStrings(String urls) {
        List<String> tempList = new ArrayList<String>();
        // A list given as the text "null" is skipped; a URL holding "null" is kept.
        if (!TextUtils.isEmpty(urls) && !urls.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(urls);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    String tempStr = null;
                    Object tempObj = jsonArray.get(i);
                    if (tempObj instanceof String) {
                        tempStr = (String) tempObj;
                    } else {
                        JSONObject tempJson = (JSONObject) tempObj;
                        tempStr = tempJson.toString();
                    }

                    tempList.add(tempStr);
                }
            } catch (Exception e) {
                // A number, boolean, nested array or null element makes the cast throw, and that
                // exception is caught here; entries added before it stay in the list.
                e.printStackTrace();
            }
        }
        return tempList;
    }

    /**
     * Returns null when the key is absent and otherwise the value as text; with Android's
     * org.json, numbers come back as their text, so "id":500 gives 500.
     */
    protected String getValueByKey(String key, JSONObject json) {
        try {
            if (json.has(key)) {
                String ret = json.getString(key);
                // A JSON null reads as the text null, and an array holding one null reads as
                // [null]; both become empty text.
                if (ret.equals("null") || ret.equals("[null]")) {
                    ret = "";
                }
                return ret;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
