/*
 * Loads the home page site list (type 1 rows) in the background and hands it to a listener on the
 * main thread. On the first run it seeds the database from the bundled default site XML, but only
 * if no type 1 rows exist yet. It always appends a final add-button entry after the stored rows.
 */
package com.mireto.browser.bookmark.async;

import android.content.Context;
import android.os.AsyncTask;

import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.util.WebSiteParserHelper;
import com.mireto.browser.data.bean.CookieInfo;

import greendao.DBHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomePageWebSiteTask extends AsyncTask<Integer, Integer, List<CookieInfo>> {
    private WeakReference<Context> weak;
    private OnHomePageWebSiteListLoadListener listener;

    public HomePageWebSiteTask(Context context, OnHomePageWebSiteListLoadListener listLoadListener) {
        weak = new WeakReference<>(context);
        this.listener = listLoadListener;
    }

    @Override
    protected List<CookieInfo> doInBackground(Integer... integers) {
        if (weak != null && weak.get() != null) {
            DBHelper helper = new DBHelper(weak.get());
            // Reads at most 1000 type 1 rows; a null result is treated as empty so the add entry
            // can still be appended.
            List<CookieInfo> cookieInfoList = helper.getCookies(1, 1000);
            if (cookieInfoList == null) {
                cookieInfoList = new ArrayList<>();
            }
            if (BookmarkHelper.getInstance().isFirstLoad(weak.get())) {
                // The first-load flag is saved before the emptiness check, so if rows already
                // exist on that run the defaults are never inserted later.
                BookmarkHelper.getInstance().saveFirstLoad(weak.get());

                List<CookieInfo> webSiteInfoList = getLocalHomePageWebSiteList(weak.get());
                if (cookieInfoList.isEmpty() && !webSiteInfoList.isEmpty()) {
                    cookieInfoList.addAll(webSiteInfoList);
                    // 保存到数据库
                    insertToDb(webSiteInfoList, helper);
                }
            }
            // Appended after the stored rows, so the add entry is always last.
            cookieInfoList.add(addAddIcon());
            return cookieInfoList;
        }

        // With the context gone the listener receives null, not an empty list.
        return null;
    }

    @Override
    protected void onPostExecute(List<CookieInfo> cookieInfos) {
        super.onPostExecute(cookieInfos);

        if (listener != null) {
            listener.onLoadSuccess(cookieInfos);
        }
    }

    private List<CookieInfo> getLocalHomePageWebSiteList(Context context) {
        return WebSiteParserHelper.getDefaultWebSiteList(context, R.xml.website_default);
    }

    private void insertToDb(List<CookieInfo> list, DBHelper helper) {
        for (CookieInfo info : list) {
            // Defaults lacking a title or URL are not stored, although they were already added to
            // the returned list.
            if (info.getTitle() == null || info.getUrl() == null) {
                continue;
            }

            helper.insert(info);
        }
    }

    private CookieInfo addAddIcon() {
        CookieInfo cookieInfo = new CookieInfo();
        // Type 101 marks this synthetic entry; it has no URL and is not stored.
        cookieInfo.setType(101);
        cookieInfo.setTitle("");
        cookieInfo.setIcon("icon_add_feedback");

        return cookieInfo;
    }

    public interface OnHomePageWebSiteListLoadListener {
        void onLoadSuccess(List<CookieInfo> cookieInfos);

        void onLoadFailed();
    }
}
