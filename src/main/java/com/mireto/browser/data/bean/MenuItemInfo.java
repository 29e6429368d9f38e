/*
 * Holds one menu entry with an int id, a title, an int icon and a stamp string, as public fields
 * that Gson maps from JSON keys of the same names.
 */
package com.mireto.browser.data.bean;

import com.google.gson.annotations.SerializedName;

public class MenuItemInfo {

    public MenuItemInfo() {
    }

    public MenuItemInfo(int id, String title, int icon, String stamp) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.stamp = stamp;
    }

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("icon")
    public int icon;

    @SerializedName("stamp")
    public String stamp;
}
