/*
 * Tests the search page as the home screen opens it for a result: history and suggestion rows for
 * typed words, the URL handed back when a row is picked or Go is pressed, and the app download
 * row. setUp starts StubServer, loads the config and keeps the search engine URL that searches are
 * expected to start with. It also builds a plain Activity to act as the caller. start captures the
 * intent that caller sends and builds the search page from it, and result reads what the page
 * handed back.
 */
package com.mireto.browser.search;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.bookmark.BookmarkHelper;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.http.ServerTests;
import com.mireto.browser.utils.activity.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchHomeActivityTest {
    /**
     * A plain activity that only sends the start request, so the started intent can be taken from
     * its shadow.
     */
    private Activity home;
    private String engine;

    @Before
    public void setUp() {
        StubServer.start();
        ServerTests.loadConfig();
        engine = AppBase.getInstance().getApiInfo("url_search_engine").getUrl();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the search page for a result as the home screen does (request 200, optional extras). */
    private SearchHomeActivity start(Bundle extras) {
        if (extras == null) {
            ActivityHelper.getHelper().startActivity(home, SearchHomeActivity.class, 200);
        } else {
            ActivityHelper.getHelper().startActivity(home, SearchHomeActivity.class, 200, extras);
        }
        // The page is built from the intent the helper really sent, so its extras arrive exactly
        // as the helper put them.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        return Robolectric.buildActivity(SearchHomeActivity.class, started.intent).setup().get();
    }

    /**
     * Searches the rows currently laid out for one whose title or keyword view shows exactly text;
     * returns null when none does, which the tests use to check that a row is gone.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            for (int id : new int[]{R.id.search_antistop_title, R.id.search_keyword}) {
                TextView t = (TextView) v.findViewById(id);
                if (t != null && text.contentEquals(t.getText())) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The page must have finished with RESULT_OK, and its answer is the result extra of the
     * returned intent.
     */
    private static String result(Activity search) {
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();
        return data.getStringExtra("result");
    }

    private static void go(SearchHomeActivity search, String text) {
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText(text);
        // Go is sent through the editor action after the text is set, the way the keyboard would
        // send it.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void typedWordsListHistoryAndSuggestionsAndGoReturnsTheUrlToLoad() {
        // The history database is opened first so the two saved pages exist before the page lists
        // them.
        BookmarkHelper.getInstance().initDbHelper(AppBase.getInstance());
        BookmarkHelper.getInstance().saveUrlToHistory(AppBase.getInstance(), "天气网", "http://tianqi.example/", null, null);
        BookmarkHelper.getInstance().saveUrlToHistory(AppBase.getInstance(), "购物", "http://shop.example/", null, null);

        SearchHomeActivity search = start(null);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recycler);
        // Before anything is typed, the list shows history, including 购物.
        assertTrue(row(list, "购物") != null);
        ((EditText) search.findViewById(R.id.search_input)).setText("天气");
        // Suggestions come from the server, so the test waits; the typed word also filters the
        // history, dropping 购物, which does not contain 天气.
        await(() -> row(list, "天气预报") != null);
        assertNull(row(list, "购物"));
        assertTrue(!search.isFinishing());
        row(list, "天气网").performClick();
        // Picking a history row hands back its saved URL as it is.
        assertEquals("http://tianqi.example/", result(search));

        search = start(null);
        final RecyclerView list2 = (RecyclerView) search.findViewById(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.search_input)).setText("天气");
        await(() -> row(list2, "天气预报15天") != null);
        row(list2, "天气预报15天").performClick();
        // Picking a suggestion makes a search: the engine URL with the word appended.
        assertEquals(engine + "天气预报15天", result(search));

        search = start(null);
        go(search, "天气 预报");
        // Text with a space is searched too, appended exactly as typed.
        assertEquals(engine + "天气 预报", result(search));

        Bundle extras = new Bundle();
        extras.putString("action_url", "http://news.example/a.html");
        extras.putString("action_title", "新闻");
        search = start(extras);
        // The action_url extra fills the input with that URL.
        assertEquals("http://news.example/a.html",
                ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        go(search, "www.example.com/page");
        // Text shaped like an address is handed back unchanged rather than searched.
        assertEquals("www.example.com/page", result(search));

        search = start(null);
        go(search, "  ");
        // Input of only spaces closes the page with RESULT_CANCELED.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    @Test
    public void anAppResultNotInstalledDownloadsItsApk() {
        AppBase app = AppBase.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchHomeActivity search = start(null);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.search_input)).setText("天气");
        // The app result is the last row; the wait ends once that row has a download button.
        await(() -> list.getChildCount() > 0
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.search_app_download) != null);
        View appRow = list.getChildAt(list.getChildCount() - 1);
        assertEquals("天气通", ((TextView) appRow.findViewById(R.id.search_app_name)).getText().toString());
        TextView download = (TextView) appRow.findViewById(R.id.search_app_download);
        assertEquals(search.getString(R.string.app_download), download.getText().toString());
        download.performClick();
        // The click starts an XDownloadService intent whose params bundle carries the APK URL and
        // a file name made of the app name plus .apk.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Bundle params = shadowOf(app).getNextStartedService().getBundleExtra(XDownloadService.XDOWNLOAD_PARAMS);
        assertTrue(params.getString(XDownloadService.XDOWNLOAD_URL).endsWith("com.example.weather.apk"));
        assertEquals("天气通.apk", params.getString(XDownloadService.XDOWNLOAD_URL_NAME));
        // Starting the download leaves the search page open.
        assertTrue(!search.isFinishing());
    }
}
