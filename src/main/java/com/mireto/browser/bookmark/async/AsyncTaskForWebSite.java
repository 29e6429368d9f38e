/*
 * Stores a batch of site entries in the local database as home page (type 1) or hot site (type 2)
 * rows, then reports the stored home page rows to a callback as shortcut items. The constructor
 * keeps the context weakly, so the background step does no database work and yields null once that
 * context is gone. doInBackground picks the save routine from the type field, then reloads every
 * type 1 row. onPostExecute runs on the main thread, wraps each row as a FavoriteShortcutInfo and
 * passes the list to the IWebSiteRequest.
 */
package com.mireto.browser.bookmark.async;

import android.content.Context;
import android.os.AsyncTask;

import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.imp.IWebSiteRequest;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.data.bean.WebsitInfo;
import com.mireto.browser.data.websitebean.Website;
import com.mireto.browser.model.favorite.FavoriteShortcutInfo;
import com.mireto.browser.model.favorite.ItemInfo;
import com.mireto.utils.EmptyUtils;
import com.mireto.utils.TimeUtils;

import greendao.DBHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 将网址数据保存到数据库中，并返回首页网址列表
 */

public class AsyncTaskForWebSite extends AsyncTask<Void, Website, List<CookieInfo>> {
    /**
     * Held weakly so a pending task does not keep the context alive; doInBackground checks it
     * before any database work.
     */
    private WeakReference<Context> weak;
    private List<WebsitInfo> websites;
    public static final int TYPE_WEBSITE = 0;
    public static final int TYPE_HOTSITE = 1;
    /**
     * Either TYPE_WEBSITE or TYPE_HOTSITE; any other value saves nothing but still returns the
     * stored type 1 rows.
     */
    private int type;

    private IWebSiteRequest iWebSiteRequest;

    public AsyncTaskForWebSite(Context context, List<WebsitInfo> websitInfos, int type,
                               IWebSiteRequest iWebSiteRequest) {
        websites = websitInfos;
        weak = new WeakReference<>(context);
        this.type = type;
        this.iWebSiteRequest = iWebSiteRequest;
    }

    @Override
    protected List<CookieInfo> doInBackground(Void... voids) {
        if (weak != null && weak.get() != null && websites != null && !websites.isEmpty()) {
            DBHelper helper = new DBHelper(weak.get());
            List<CookieInfo> cookieInfoList = new ArrayList<>();

            switch (type) {
                case TYPE_WEBSITE:
                    // 首页网址
                    saveDataToWebsite(helper, websites, cookieInfoList);
                    break;
                case TYPE_HOTSITE:
                    // 热门网址
                    saveDataToHotsite(helper, websites, cookieInfoList);
                    break;
            }
            // The result is re-read from the database rather than taken from cookieInfoList, so it
            // holds every stored type 1 row, including ones saved earlier; in hot site mode it is
            // still the home page rows.
            return helper.getCookies(1);
        }
        // Reached when the context is gone or the input list is null or empty; the task result is
        // then null.
        return null;

    }

    @Override
    protected void onPostExecute(List<CookieInfo> dataBeen) {
        super.onPostExecute(dataBeen);
        ArrayList<ItemInfo> itemInfos = new ArrayList<>();
        FavoriteShortcutInfo item = null;
        if (EmptyUtils.isNotEmpty(dataBeen)) {
            // Each row becomes one shortcut with id, rank, cellX and cellY set to -1 and the row
            // itself attached; for example, two rows give two items in the same order.
            for (int i = 0; i < dataBeen.size(); i++) {
                item = new FavoriteShortcutInfo();
                item.setDescription(dataBeen.get(i).getTitle());
                item.setUrl(dataBeen.get(i).getUrl());
                item.setId(-1L);
                item.setIcon(dataBeen.get(i).getIcon());
                item.setCookieInfo(dataBeen.get(i));
                item.rank = -1;
                item.cellY = -1;
                item.cellX = -1;
                itemInfos.add(item);
            }
        }
        // itemInfos is never null here, so the callback fires whenever a listener is set, even
        // with an empty list.
        if (iWebSiteRequest != null && itemInfos != null) {
            iWebSiteRequest.onSuccessForFavorite(itemInfos);
        }
    }


    /**
     * 网址保存到数据库
     */
    private void saveDataToWebsite(DBHelper helper, List<WebsitInfo> beans, List<CookieInfo> cookieInfoList) {
        // 保存网址数据到数据库
        if (!BookmarkHelper.getInstance().isDeletedWebsite(weak.get())) {
            // Skipped entirely when BookmarkHelper reports the home page sites as deleted;
            // otherwise each URL not yet in the home page table is inserted as type 1 with tag 0
            // and also collected in cookieInfoList.
            for (WebsitInfo bean : beans) {
                if (!helper.isExistInWebsite(bean.getUrl())) {
                    CookieInfo info = newInstance(bean, 1, 0);
                    cookieInfoList.add(info);
                    helper.insert(info);
                }
            }
        }

    }

    /**
     * Same as the home page save but for type 2, checked against the hot site table and with no
     * deleted-state check.
     */
    private void saveDataToHotsite(DBHelper helper, List<WebsitInfo> beans, List<CookieInfo> cookieInfoList) {
        for (WebsitInfo bean : beans) {
            if (!helper.isExistInHotsite(bean.getUrl())) {
                CookieInfo info = newInstance(bean, 2, 0);
                cookieInfoList.add(info);
                helper.insert(info);
            }
        }
    }

    /**
     * 网址数据获取
     */
    private List<CookieInfo> getWebsiteList(DBHelper helper, List<WebsitInfo> beans, List<CookieInfo> cookieInfoList) {
        // 过滤掉已在网址列表中的网站
        for (WebsitInfo bean : beans) {
            // For each entry, the stored rows sharing its URL decide its fate: a type 1 row means
            // the site is already on the home page, while a type 2, 3 or 4 row gets tag 1 and is
            // written back.
            List<CookieInfo> cookieInfos = helper.getCookieList(bean.getUrl());
            if (!cookieInfos.isEmpty()) {
                for (CookieInfo info : cookieInfos) {
                    switch (info.getType()) {
                        case 1:
                            // 如果在网址列表中已经存在，就直接从beans中移除
                            beans.remove(bean);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            info.setTags(1);
                            helper.modify(info);
                            break;
                    }
                }
            }
        }
        // 此处的beans已经是筛选过滤后的数据，需创建一份新数据
        for (WebsitInfo bean : beans) {
            // The remaining entries become type 1 rows with tag 1; they are only added to
            // cookieInfoList, not inserted.
            cookieInfoList.add(newInstance(bean, 1, 1));
        }
        return cookieInfoList;
    }

    /**
     * 热门网址数据获取
     */
    private List<CookieInfo> getHotSiteList(DBHelper helper, List<WebsitInfo> beans, List<CookieInfo> cookieInfoList) {
        for (WebsitInfo bean : beans) {
            // Only URLs with no type 2 row produce an entry; its tag is 1 when the URL already has
            // a type 1 row and 0 otherwise, and nothing is written to the database.
            List<CookieInfo> infoHotSites = helper.getCookieList(bean.getUrl(), 2);
            if (infoHotSites == null || infoHotSites.isEmpty()) {
                // 判断首页网址列表中是否已经添加进去了
                List<CookieInfo> infoWebSites = helper.getCookieList(bean.getUrl(), 1);
                int tag = (infoWebSites == null || infoWebSites.isEmpty()) ? 0 : 1;
                CookieInfo info = newInstance(bean, 2, tag);
                cookieInfoList.add(info);
            }
        }
        return cookieInfoList;
    }

    /**
     * Builds a row with a null id, the entry's name, icon and URL, the given type and tag,
     * kidsType "2", empty temp fields, and the current time in milliseconds as its timestamp.
     */
    private CookieInfo newInstance(WebsitInfo bean, int type, int tag) {
        return new CookieInfo(null, bean.getName(), bean.getIcon(), bean.getUrl(), type,
                "2", tag, "", "", TimeUtils.date2Millis(TimeUtils.getNowDate()));
    }
}
