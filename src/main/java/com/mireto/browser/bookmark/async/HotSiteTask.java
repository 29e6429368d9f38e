/*
 * Loads the hot site list (type 2 rows) in the background and passes it to a listener on the main
 * thread. On the first run it seeds an empty table from the bundled hot site XML. It then flags
 * each entry whose URL is already on the home page.
 */
package com.mireto.browser.bookmark.async;

import android.content.Context;
import android.os.AsyncTask;

import com.mireto.browser.R;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.util.WebSiteParserHelper;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.utils.LogUtils;

import greendao.DBHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotSiteTask extends AsyncTask<Integer, Integer, List<CookieInfo>> {
    private WeakReference<Context> weak;
    private OnWebSiteListLoadListener listener;

    public HotSiteTask(Context context, OnWebSiteListLoadListener listLoadListener) {
        weak = new WeakReference<>(context);
        this.listener = listLoadListener;
    }

    @Override
    protected List<CookieInfo> doInBackground(Integer... integers) {
        if (weak != null && weak.get() != null) {
            DBHelper helper = new DBHelper(weak.get());
            // At most 1000 type 2 rows are read; null becomes an empty list.
            List<CookieInfo> cookieInfoList = helper.getCookies(2, 1000);
            if (cookieInfoList == null) {
                cookieInfoList = new ArrayList<>();
            }
            if (BookmarkHelper.getInstance().isFirstLoadHotSite(weak.get())) {
                // As with the home page list, the flag is saved before checking for existing rows,
                // so seeding is attempted at most once.
                BookmarkHelper.getInstance().saveFirstLoadHotSite(weak.get());

                List<CookieInfo> webSiteInfoList = WebSiteParserHelper.getDefaultWebSiteList(weak.get(), R.xml.website_hot);
                if (cookieInfoList.isEmpty() && !webSiteInfoList.isEmpty()) {
                    cookieInfoList.addAll(webSiteInfoList);
                    // 保存到数据库
                    insertToDb(webSiteInfoList, helper);
                }
            }

            // 已添加到首页网址的热门网址做标记
            for (CookieInfo info : cookieInfoList) {
                // The tag is set on the in-memory row only and is not written back here, so it
                // reflects the home page table at load time.
                if (helper.isExistInWebsite(info.getUrl())) {
                    info.setTags(1);
                }
            }
            return cookieInfoList;
        }

        // Unlike the home page task, a missing context yields an empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<CookieInfo> cookieInfos) {
        super.onPostExecute(cookieInfos);

        if (listener != null) {
            listener.onLoadSuccess(cookieInfos);
        }
    }


    private void insertToDb(List<CookieInfo> list, DBHelper helper) {
        for (CookieInfo info : list) {
            // A row whose insert throws IllegalArgumentException is logged and skipped, so the
            // rest are still stored; it stays in the returned list.
            try {
                helper.insert(info);
            } catch (IllegalArgumentException e) {
                LogUtils.e("insertToDb data error:" + e.toString());
            }
        }
    }

    public interface OnWebSiteListLoadListener {
        void onLoadSuccess(List<CookieInfo> cookieInfos);

        void onLoadFailed();
    }
}
