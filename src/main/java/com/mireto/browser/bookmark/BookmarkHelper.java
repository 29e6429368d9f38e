/*
 * Process-wide singleton for bookmark storage and bookmark-screen flags. Favorites and history are
 * written through one saveUrl path as CookieInfo rows of type 3 and 4, into a lazily created
 * DBHelper. While a history clear runs, history saves are buffered in mTempList and replayed after
 * the delete, and traceless mode suppresses history writes entirely. It also holds a single
 * CookieInfo handed to the editor screen, broadcasts newly defined sites, and keeps three boolean
 * flags in the Share_book SharedPreferences file.
 */
package com.mireto.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.utils.TimeUtils;

import greendao.DBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkHelper {

    public static final int EDIT_FAVORITE = 1001;
    public static final int EDIT_DEFINE_URL = 1002;
    /**
     * Action of the broadcast sent by sendWebSiteToHomePage.
     */
    public static final String BROADCAST_ADD_WEBSITE = "com.mireto.browser.ADD_WEBSITE";

    public static final String SHARE_KEY = "Share_book";
    public static final String SHARE_KEY_FIRST = "Share_book_first";
    public static final String SHARE_KEY_FIRST_HOT = "Share_book_first_hot";
    public static final String SHARE_KEY_DELETED_WEBSITE = "Share_book_deleted_website";
    /**
     * Created on first need by saveUrl or a clear, or replaced by initDbHelper.
     */
    private DBHelper mDBHelper;
    /**
     * Hand-off slot written by setEditorCookieInfo and read by BookmarkEditorActivity in edit
     * mode; nothing here clears it.
     */
    private CookieInfo mEditorCookieInfo;
    private List<CookieInfo> mTempList;
    /**
     * True only between the start and end of a clearHistoryList call; saveToHistory checks it to
     * decide whether to buffer.
     */
    private boolean isDeletingHistory = false;

    public static BookmarkHelper getInstance() {
        return BookmarkHelperHolder.sBookmarkHelper;
    }

    /**
     * Holder class, so the instance is created once, when getInstance first touches this class.
     */
    private static class BookmarkHelperHolder {
        private static final BookmarkHelper sBookmarkHelper = new BookmarkHelper();
    }

    public DBHelper initDbHelper(Context ctx) {
        mDBHelper = new DBHelper(ctx);
        return mDBHelper;
    }

    public void saveUrlToFavorite(Context ctx, String title, String url, String iconPath, String temp) {
        saveUrl(ctx, title, url, iconPath, temp, 3);
    }


    public void saveToHistory(Context context, CookieInfo cookieInfo) {
        if(cookieInfo==null|| context==null){
            return;
        }
        // Entries arriving during a clear are queued instead of written, so the delete does not
        // remove them; clearHistoryList replays them afterwards.
        if (isDeletingHistory) {
            if (mTempList == null) {
                mTempList = new ArrayList<>();
            }
            mTempList.add(cookieInfo);
        } else {
            saveToHistoryFinally(context, cookieInfo);
        }
    }

    public void saveToHistoryFinally(Context context, CookieInfo cookieInfo) {
        // In traceless mode history is not recorded, and this includes entries replayed after a
        // clear.
        if (!AppBase.getInstance().getTraceless()) {
            saveUrlToHistory(context, cookieInfo.getTitle(), cookieInfo.getUrl(), cookieInfo.getIcon(),
                    cookieInfo.getTemp());
        }
    }

    public void saveUrlToHistory(Context ctx, String title, String url, String iconPath, String temp) {
        saveUrl(ctx, title, url, iconPath, temp, 4);
    }

    private void saveUrl(Context ctx, String title, String url, String iconPath, String temp, int type) {
        CookieInfo cookieInfo = new CookieInfo();
        // A null id gives insertBookMarker a record with no id of its own. The kids type is fixed
        // at "0" and the timestamp is the current time in milliseconds.
        cookieInfo.setId(null);
        cookieInfo.setTitle(title);
        cookieInfo.setIcon(iconPath);
        cookieInfo.setUrl(url);
        cookieInfo.setType(type);
        cookieInfo.setTemp(temp);
        cookieInfo.setKidsType("0");
        cookieInfo.setTimestamp(TimeUtils.date2Millis(new Date()));
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(ctx);
        }
        mDBHelper.insertBookMarker(cookieInfo);
    }

    public CookieInfo getEditorCookieInfo() {
        return mEditorCookieInfo;
    }

    public void setEditorCookieInfo(CookieInfo editorCookieInfo) {
        mEditorCookieInfo = editorCookieInfo;
    }

    public void sendWebSiteToHomePage(Context ctx, CookieInfo cookieInfo) {
        if (ctx == null || cookieInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ADD_WEBSITE);
        intent.putExtra("website", cookieInfo);
        ctx.sendBroadcast(intent);
    }


    public void clearHistoryList(Context ctx) {
        isDeletingHistory = true;
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(ctx);
        }
        // Deletes by the history type 4 that saveUrlToHistory writes.
        mDBHelper.deleteByType(4);
        isDeletingHistory = false;
        // The flag is cleared before the replay, so new saves go straight to the database again;
        // saveHistoryAfterClear then empties the buffer.
        if (mTempList != null && !mTempList.isEmpty()) {
            saveHistoryAfterClear(ctx);
        }
    }

    public void clearHistoryList(Context ctx, List<CookieInfo> list) {
        isDeletingHistory = true;
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(ctx);
        }
        mDBHelper.deleteByType(4, list);
        isDeletingHistory = false;
        if (mTempList != null && !mTempList.isEmpty()) {
            saveHistoryAfterClear(ctx);
        }
    }

    private void saveHistoryAfterClear(Context ctx) {
        for (CookieInfo info : mTempList) {
            saveToHistoryFinally(ctx, info);
        }
        // Emptied after the replay so a later clear does not write the same entries again.
        mTempList.clear();
    }


    public boolean isFirstLoad(Context ctx) {
        // Defaults to true until saveFirstLoad stores false; isFirstLoadHotSite works the same way
        // with its own key.
        return ctx.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE).getBoolean(SHARE_KEY_FIRST, true);
    }

    public void saveFirstLoad(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SHARE_KEY_FIRST, false);
        // apply commits to memory at once and writes to disk asynchronously.
        edit.apply();
    }

    public boolean isFirstLoadHotSite(Context ctx) {
        return ctx.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE).getBoolean(SHARE_KEY_FIRST_HOT, true);
    }

    public void saveFirstLoadHotSite(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SHARE_KEY_FIRST_HOT, false);
        edit.apply();
    }

    public boolean isDeletedWebsite(Context ctx) {
        // Defaults to false and becomes true only through saveDeletedWebsite.
        return ctx.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE).getBoolean(SHARE_KEY_DELETED_WEBSITE, false);
    }

    public void saveDeletedWebsite(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SHARE_KEY_DELETED_WEBSITE, true);
        edit.apply();
    }


}
