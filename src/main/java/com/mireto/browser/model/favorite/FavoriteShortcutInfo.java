/*
 * Holds a home-grid tile's own fields on top of ItemInfo's id, icon, rank and cell position; each
 * setter stores its argument as given, with no checks.
 */
package com.mireto.browser.model.favorite;

import com.mireto.browser.data.bean.CookieInfo;

/**
 * A site tile: its title, url and the CookieInfo row it shows.
 */
public class FavoriteShortcutInfo extends ItemInfo {
    public String description;
    private String url;
    /**
     * Null until setCookieInfo is called; getCookieInfo hands back the same reference that was
     * stored.
     */
    private CookieInfo cookieInfo;

    public FavoriteShortcutInfo() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CookieInfo getCookieInfo() {
        return cookieInfo;
    }

    public void setCookieInfo(CookieInfo cookieInfo) {
        this.cookieInfo = cookieInfo;
    }
}
