package com.mireto.browser.data.bean;

import java.io.Serializable;

/**
 * A site of a server list (home sites, hot sites, classify, portal, ad widget).
 */
public class WebsitInfo implements Serializable {
    /**
     * No constructor arguments or setters. Until filled, the strings are null and the numbers 0.
     */
    private String icon;
    private String name;
    private String url;
    private int sort;
    private int can_delete;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getSort() {
        return sort;
    }

    public int getCan_delete() {
        return can_delete;
    }
}
