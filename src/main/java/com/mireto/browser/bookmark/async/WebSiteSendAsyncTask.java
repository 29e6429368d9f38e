package com.mireto.browser.bookmark.async;

import android.content.Context;
import android.os.AsyncTask;

import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.bookmark.imp.OnWebSiteAddListener;
import com.mireto.browser.data.bean.CookieInfo;

import greendao.DBHelper;

import java.lang.ref.WeakReference;

/**
 * 将网址添加到首页网址列表
 */

public class WebSiteSendAsyncTask extends AsyncTask<String, Void, String> {
    private WeakReference<Context> weakReference;
    private CookieInfo info;
    private OnWebSiteAddListener listener;

    public WebSiteSendAsyncTask(Context context, CookieInfo cookieInfo, OnWebSiteAddListener listener) {
        weakReference = new WeakReference<>(context);
        info = cookieInfo;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (weakReference != null && weakReference.get() != null) {
            DBHelper helper = new DBHelper(weakReference.get());
            // The caller's row is only marked as added; the home page gets a copy with a new id,
            // so the row keeps its own id (a later delete of it removes the right row).
            info.setTags(1);
            // 非热门网址时重置kidsType
            String kidsType = info.getType() != 2 ? "0" : info.getKidsType();
            info = new CookieInfo(null, info.getTitle(), info.getIcon(), info.getUrl(), 1, kidsType, 1,
                    info.getTemp(), info.getKidsTemp(), info.getTimestamp());
            helper.insert(info);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Runs even when the Context was cleared and nothing was inserted; it receives a possibly
        // null Context.
        BookmarkHelper.getInstance().sendWebSiteToHomePage(weakReference.get(), info);
        if (listener != null) {
            listener.onAddSuccess();
        }
    }
}
