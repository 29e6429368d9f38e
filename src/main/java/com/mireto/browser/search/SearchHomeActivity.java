/*
 * Every change of the input rebuilds one list from three sources: history links read from the
 * database and filtered locally, keyword suggestions, and app results, the last two fetched
 * asynchronously. Each source keeps its own list, and showRows joins them in a fixed order into
 * mRows, the list the adapter was given. A row's kind travels in CookieInfo's kidsType ("link",
 * "clear", "sug", "app"), and the row callbacks switch on it. App rows reuse CookieInfo fields:
 * url for the download, temp for the detail page, kidsTemp for the package and id for the apk
 * size. Replies that arrive after the text has changed are dropped by comparing their key with
 * mInputKey. Every choice ends in returnResult, which sets the result and closes the page.
 */
package com.mireto.browser.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mireto.browser.BaseActivity;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.bean.AppStoreInfo;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.data.bean.SugQihooInfo;
import com.mireto.browser.data.proto.appstore.AppStoreRsp;
import com.mireto.browser.data.proto.sug.SugQihooRsp;
import com.mireto.browser.download.DownloadHelper;
import com.mireto.browser.download.utils.FileTypeUtil;
import com.mireto.browser.http.require.appstore.AppStoreRequest;
import com.mireto.browser.http.require.appstore.IAppStoreRequestCallback;
import com.mireto.browser.http.require.keyword.KeyworkRequest;
import com.mireto.browser.search.adapter.SearchAntistopAdapter;
import com.mireto.browser.search.callback.SearchAntistopItemClickListener;
import com.mireto.browser.search.callback.SearchAppStoreListener;
import com.mireto.browser.search.callback.SearchInputCallback;
import com.mireto.browser.search.vh.SearchHomeHolder;
import com.mireto.utils.LogUtils;
import com.mireto.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import greendao.DBHelper;
import okhttp3.Call;

/**
 * The search page the home screen starts for a result (request 200). Typed text lists matching
 * history links, keyword suggestions and app results; GO, the right button or a row returns
 * RESULT_OK with the extra "result": a URL as typed, or other text behind the search engine prefix
 * "url_search_engine". The extras "action_url" / "action_title" prefill the input.
 */
public class SearchHomeActivity extends BaseActivity implements SearchInputCallback,
        SearchAntistopItemClickListener, SearchAppStoreListener {
    /**
     * Key under which returnResult puts the chosen URL or search URL.
     */
    public static final String EXTRA_RESULT = "result";
    /** History rows: the DB type of history entries (BookmarkHelper.saveUrlToHistory). */
    private static final int HISTORY_TYPE = 4;
    /**
     * Caps the link rows collected per loadHistory; the clear row is appended after the cap, so an
     * empty key can show 21 history rows.
     */
    private static final int MAX_HISTORY = 20;

    private SearchHomeHolder mSearchHomeHolder;
    private SearchAntistopAdapter mAdapter;
    /**
     * The list passed to the adapter; showRows clears and refills this same instance, then calls
     * update.
     */
    private final List<CookieInfo> mRows = new ArrayList<>();
    /**
     * History, suggestion and app rows are kept apart so that each reply replaces only its own
     * part of the list.
     */
    private final List<CookieInfo> mHistoryRows = new ArrayList<>();
    private final List<CookieInfo> mSugRows = new ArrayList<>();
    private final List<CookieInfo> mAppRows = new ArrayList<>();
    /**
     * Latest input, never null; async replies compare their captured key with it to tell whether
     * they are stale.
     */
    private String mInputKey = "";

    /**
     * initView must run before bindData, because bindData reads the holder's input and may reach
     * showRows, which needs mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_search_home);
        initView();
        bindData();
    }

    @Override
    public void initView() {
        // The first child of the content frame is the root of the layout just set by
        // setContentView.
        View root = ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mSearchHomeHolder = new SearchHomeHolder(root, this);
        mSearchHomeHolder.initView();
        // The adapter reports row clicks, paste, clear-all, download and details back to this
        // activity through the two listeners.
        mAdapter = new SearchAntistopAdapter(this, mRows);
        mAdapter.setSearchAntistopItemClickListener(this);
        mAdapter.setSearchAppStoreListener(this);
        mSearchHomeHolder.getSearchRecycler().setLayoutManager(new LinearLayoutManager(this));
        mSearchHomeHolder.getSearchRecycler().setAdapter(mAdapter);
    }

    @Override
    public void bindData() {
        // With a URL, the input is filled and fully selected, so typing replaces it.
        String url = getIntent().getStringExtra("action_url");
        String title = getIntent().getStringExtra("action_title");
        EditText input = mSearchHomeHolder.getSearchInput();
        if (!TextUtils.isEmpty(title)) {
            input.setHint(title);
        }
        if (!TextUtils.isEmpty(url)) {
            input.setText(url);
            input.selectAll();
        } else {
            // Without a URL, onInputChanged is called directly with an empty key, which lists all
            // history plus the clear row and sends no requests.
            onInputChanged(input, "", true);
        }
    }

    /**
     * Sets RESULT_OK with the chosen string and finishes; the caller reads it under EXTRA_RESULT.
     */
    private void returnResult(String result) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }

    @Override
    public void onEntryWebsite(View view, String inputKey) {
        // The typed text goes back unchanged, as the URL to open.
        returnResult(inputKey);
    }

    @Override
    public void onGotoSearch(View view, String inputKey) {
        // The key is appended as is to the configured engine prefix, e.g. prefix "P" and key
        // "cats" give "Pcats". With no engine or no URL the page shows a toast and stays open.
        ApiInfo engine = AppBase.getInstance().getApiInfo("url_search_engine");
        if (engine == null || engine.getUrl() == null) {
            showToast("搜索引擎异常");
            return;
        }
        returnResult(engine.getUrl() + inputKey);
    }

    @Override
    public void onVanishWindow(View view) {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no data.
        finish();
    }

    @Override
    public void onInputChanged(View view, final String inputKey, boolean isHistory) {
        // A null key becomes "". Suggestion and app rows are cleared at once so rows for the old
        // text do not linger while new replies are pending.
        mInputKey = inputKey == null ? "" : inputKey;
        mSugRows.clear();
        mAppRows.clear();
        loadHistory(mInputKey);
        showRows();
        // An empty key shows history only and starts no requests.
        if (mInputKey.isEmpty()) {
            return;
        }
        // Captured for both callbacks. If "ca" is answered after the user has typed "cat", key
        // differs from mInputKey and the reply is ignored.
        final String key = mInputKey;
        try {
            new KeyworkRequest(this, new KeyworkRequest.SearchAntistopCallback() {
                @Override
                public void onSuccess(SugQihooRsp rsp, int id) {
                    // Stale replies and replies with no suggestion list leave the current rows
                    // untouched.
                    if (!key.equals(mInputKey) || rsp == null || rsp.data == null || rsp.data.sug == null) {
                        return;
                    }
                    // Cleared again so that a second reply for the same key replaces the rows
                    // instead of appending to them.
                    mSugRows.clear();
                    for (SugQihooInfo info : rsp.data.sug) {
                        CookieInfo row = new CookieInfo();
                        // onItemClick sends a "sug" row's title to the search engine.
                        row.setKidsType("sug");
                        row.setTitle(info.getWord());
                        mSugRows.add(row);
                    }
                    showRows();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Failures are only logged; the rows already shown stay.
                    LogUtils.e("error", "搜索提示异常:" + e);
                }
            }).sendRequest(key);
        } catch (NullPointerException e) {
            // no "url_search_antistop" in the API config yet
            LogUtils.e("error", "搜索提示异常:" + e);
        }
        // The app search is sent even when the suggestion request threw.
        new AppStoreRequest(this, new IAppStoreRequestCallback() {
            @Override
            public void onSuccess(AppStoreRsp rsp, int id) {
                if (!key.equals(mInputKey) || rsp == null || rsp.data == null || rsp.data.apps == null) {
                    return;
                }
                mAppRows.clear();
                for (AppStoreInfo app : rsp.data.apps) {
                    CookieInfo row = new CookieInfo();
                    row.setKidsType("app");
                    row.setTitle(app.name);
                    row.setIcon(app.iconUrl);
                    row.setUrl(app.downloadUrl);
                    row.setTemp(app.detailUrl);
                    row.setKidsTemp(app.packageName);
                    // A non-numeric or null size such as "12MB" makes parseLong throw
                    // NumberFormatException, and id falls back to 0.
                    try {
                        row.setId(Long.parseLong(app.apkSize));
                    } catch (NumberFormatException e) {
                        row.setId(0L);
                    }
                    mAppRows.add(row);
                }
                showRows();
            }

            @Override
            public void onError(String error, int id) {
                LogUtils.e("error", "应用搜索异常:" + error);
            }
        }).sendRequest(key);
    }

    /**
     * History links, newest first and each URL once: all of them (with the clear-all row) for an
     * empty key, else those whose title or URL contains the key.
     */
    private void loadHistory(String key) {
        mHistoryRows.clear();
        // The loop below walks this list from its last entry backward, so later entries come
        // first.
        List<CookieInfo> history = new DBHelper(this).getCookies(HISTORY_TYPE);
        // Both sides are lowercased with Locale.ROOT, so the match ignores case and does not
        // depend on the device locale.
        String lower = key.toLowerCase(Locale.ROOT);
        Set<String> seen = new HashSet<>();
        // Stops once 20 link rows are collected. For example, history [A, B, A2], where A2 has A's
        // URL, yields A2 and then B, and A is skipped as a repeat.
        for (int i = history.size() - 1; i >= 0 && mHistoryRows.size() < MAX_HISTORY; i--) {
            CookieInfo info = history.get(i);
            String url = info.getUrl();
            // A null title becomes "", so contains() and the row never see null.
            String title = info.getTitle() == null ? "" : info.getTitle();
            // Entries without a URL are skipped. A URL is marked seen before the filter, so an
            // older entry with the same URL is skipped even if only its title would match.
            if (url == null || !seen.add(url)) {
                continue;
            }
            if (lower.isEmpty() || url.toLowerCase(Locale.ROOT).contains(lower)
                    || title.toLowerCase(Locale.ROOT).contains(lower)) {
                CookieInfo row = new CookieInfo();
                row.setKidsType("link");
                row.setTitle(title);
                row.setUrl(url);
                mHistoryRows.add(row);
            }
        }
        // The clear row has no title or URL and appears only for an empty key with at least one
        // link.
        if (lower.isEmpty() && !mHistoryRows.isEmpty()) {
            CookieInfo clearRow = new CookieInfo();
            clearRow.setKidsType("clear");
            mHistoryRows.add(clearRow);
        }
    }

    private void showRows() {
        // The order is fixed: history, then suggestions, then apps.
        mRows.clear();
        mRows.addAll(mHistoryRows);
        mRows.addAll(mSugRows);
        mRows.addAll(mAppRows);
        mAdapter.update();
    }

    @Override
    public void onClearInput(View view) {
        mSearchHomeHolder.getSearchInput().setText("");
    }

    @Override
    public void onItemClick(View view, CookieInfo cookieInfo, int position) {
        // Other kinds, such as "clear" and "app", are ignored here.
        if ("link".equals(cookieInfo.getKidsType())) {
            returnResult(cookieInfo.getUrl());
        } else if ("sug".equals(cookieInfo.getKidsType())) {
            onGotoSearch(view, cookieInfo.getTitle());
        }
    }

    @Override
    public void onPasteClick(View view, CookieInfo cookieInfo, int position) {
        // A link row pastes its URL, any other row its title; the cursor is moved to the end so
        // typing continues after it.
        String text = "link".equals(cookieInfo.getKidsType()) ? cookieInfo.getUrl() : cookieInfo.getTitle();
        EditText input = mSearchHomeHolder.getSearchInput();
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    @Override
    public void onClearAll(View view) {
        // After clearing, the list is rebuilt with an empty key, so the history is read again from
        // the database.
        BookmarkHelper.getInstance().clearHistoryList(this);
        onInputChanged(view, "", true);
    }

    /**
     * Opens the app when it is installed, else downloads its apk.
     */
    @Override
    public void onItemDownload(View view, CookieInfo cookieInfo, int position) {
        // kidsTemp holds the package name stored for app rows.
        String pkg = cookieInfo.getKidsTemp();
        if (PackageUtils.isInstall(pkg)) {
            // getLaunchIntentForPackage returns null for a package with no launcher entry, and
            // then nothing happens.
            Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                startActivity(launch);
            }
        } else {
            // The file name is the title plus ".apk", e.g. "Maps" gives "Maps.apk". The type
            // lookup works from that name.
            String fileName = cookieInfo.getTitle() + ".apk";
            new DownloadHelper(this, null).onDownload(cookieInfo.getUrl(),
                    FileTypeUtil.getFileIconAndTypeName(fileName), fileName);
        }
    }

    /**
     * The app's detail page opens in the browser.
     */
    @Override
    public void onItemDetails(View view, CookieInfo cookieInfo, int position) {
        // temp holds the app's detail URL. When it is empty, the click does nothing and the page
        // stays open.
        if (!TextUtils.isEmpty(cookieInfo.getTemp())) {
            returnResult(cookieInfo.getTemp());
        }
    }
}
