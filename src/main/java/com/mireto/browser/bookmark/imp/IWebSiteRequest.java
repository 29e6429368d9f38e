package com.mireto.browser.bookmark.imp;

import com.mireto.browser.model.favorite.ItemInfo;

import java.util.ArrayList;

/**
 * Receives the home-site tiles after the server's sites have been stored.
 */
public interface IWebSiteRequest {
    /**
     * Receivers get the tiles as stored, not the server's raw site list.
     */
    void onSuccessForFavorite(ArrayList<ItemInfo> list);
}
