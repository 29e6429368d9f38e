/*
 * Carries one API config entry. The name and url can be set directly, while expire, package name,
 * package version and status only have getters and keep their defaults unless the fields are
 * filled in some other way.
 */
package com.mireto.browser.data.bean;

import java.io.Serializable;

/**
 * One entry of the server's API config: the url of the API with the given name.
 */
public class ApiInfo implements Serializable {
    private String name;
    private String url;
    private int expire;
    private String package_name;
    private String package_version;
    private int status;

    public ApiInfo() {
    }

    /**
     * Leaves the other four fields at 0 or null.
     */
    public ApiInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getExpire() {
        return expire;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPackage_version() {
        return package_version;
    }

    public int getStatus() {
        return status;
    }
}
