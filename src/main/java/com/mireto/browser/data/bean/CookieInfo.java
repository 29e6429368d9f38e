/*
 * Holds one saved entry of ten values with a getter and setter for each, and implements
 * Serializable so it can pass through Java serialization. Every numeric field uses a boxed type,
 * so unset values read as null rather than 0, and callers unboxing them into int or long must
 * check for null first.
 */
package com.mireto.browser.data.bean;

import java.io.Serializable;

public class CookieInfo implements Serializable {
    /**
     * timestamp is the only field declared above the accessors; the other nine are declared after
     * the constructors.
     */
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getTags() {
        return tags;
    }

    public void setTags(Integer tags) {
        this.tags = tags;
    }

    public String getKidsType() {
        return kidsType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKidsType(String kidsType) {
        this.kidsType = kidsType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getKidsTemp() {
        return kidsTemp;
    }

    public void setKidsTemp(String kidsTemp) {
        this.kidsTemp = kidsTemp;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * Parameter order differs from field declaration order: timestamp, declared first, comes last
     * here.
     */
    public CookieInfo(Long id, String title, String icon, String url, Integer type, String kidsType, Integer tags, String temp, String kidsTemp, Long timestamp) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.type = type;
        this.kidsType = kidsType;
        this.tags = tags;
        this.temp = temp;
        this.kidsTemp = kidsTemp;
        this.timestamp = timestamp;
    }

    /**
     * Leaves every field null, including the numeric ones, since all are boxed.
     */
    public CookieInfo() {
    }

    private Long id;

    private String title;

    private String icon;

    private String url;

    private Integer type;

    private String kidsType;

    private Integer tags;

    private String temp;

    private String kidsTemp;

    /**
     * Prints String fields quoted and the boxed numbers bare, so an unset tags shows as tags=null.
     */
    @Override
    public String toString() {
        return "CookieInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                ", kidsType='" + kidsType + '\'' +
                ", tags=" + tags +
                ", temp='" + temp + '\'' +
                ", kidsTemp='" + kidsTemp + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
