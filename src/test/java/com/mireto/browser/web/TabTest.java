package com.mireto.browser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.utils.DataKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabTest {

    /** What a page load delivers to the tab's WebView clients. */
    static void deliverPage(Tab tab, String url, String title) {
        WebView view = tab.getWebView();
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    @Test
    public void newTabTakesStoredSettingsAndStopsAtTheLimit() {
        DataKeeper keeper = new DataKeeper(RuntimeEnvironment.getApplication());
        keeper.saveBool("no_img_mode", true).commit();
        keeper.saveBool("savepassword", true).commit();
        keeper.saveInt("fontsize", 120).commit();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        TabHostActivity host = Robolectric.setupActivity(TabHostActivity.class);

        Tab tab = host.tabs.createNewTab();
        WebSettings settings = tab.getWebView().getSettings();
        assertTrue(settings.getBlockNetworkImage());
        assertTrue(settings.getSavePassword());
        assertEquals(120, settings.getTextZoom());
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(Arrays.asList("set", "count 1"), host.events);
        assertTrue(tab.isBlank());

        while (host.tabs.canCreateNewTab()) {
            host.tabs.createNewTab();
        }
        assertEquals(TabController.MAX_TABS, host.tabs.getTabCount());
        assertNull(host.tabs.createNewTab());
    }

    @Test
    public void pageLoadUpdatesTabAndHostAndHistory() {
        TabHostActivity host = Robolectric.setupActivity(TabHostActivity.class);
        Tab tab = host.tabs.createNewTab();
        host.events.clear();

        tab.loadUrl("http://news.example/1", null, true);
        assertEquals("http://news.example/1", shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertFalse(tab.isBlank());
        deliverPage(tab, "http://news.example/1", "One");
        assertEquals(Arrays.asList("started http://news.example/1", "progress 60", "title One", "finished One"),
                host.events);
        assertEquals(100, tab.getPageLoadProgress());
        assertEquals("http://news.example/1", tab.getUrl());

        tab.loadUrl("http://news.example/2", null, true);
        deliverPage(tab, "http://news.example/2", "Two");
        assertTrue(tab.canGoBack());
        tab.goBack();
        assertTrue(tab.canGoForward());

        // The next finished page drops the history before it.
        tab.setNeedClearHistory(true);
        tab.loadUrl("http://other.example/", null, true);
        deliverPage(tab, "http://other.example/", "Other");
        assertFalse(tab.canGoBack());
        assertEquals("Other", tab.getTitle());
    }

    @Test
    public void cardsShowTabsSelectAndClose() {
        TabHostActivity host = Robolectric.setupActivity(TabHostActivity.class);
        Tab first = host.tabs.createNewTab();
        Tab second = host.tabs.createNewTab();
        first.loadUrl("http://news.example/1", null, true);
        deliverPage(first, "http://news.example/1", "One");
        host.tabs.setActiveTab(second);
        host.adapter.updateData(host.tabs.getTabs());

        assertEquals(2, host.stack.getChildCount());
        assertEquals("One", ((TextView) host.stack.getChildAt(0).findViewById(R.id.tab_card_title)).getText());
        assertEquals(host.getString(R.string.tab_card_home),
                ((TextView) host.stack.getChildAt(1).findViewById(R.id.tab_card_title)).getText());

        host.events.clear();
        host.stack.getChildAt(0).performClick();
        assertSame(first, host.tabs.getCurrentTab());

        host.stack.getChildAt(0).findViewById(R.id.tab_card_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("select 0", "count 1", "dismissed 0"), host.events);
        assertEquals(1, host.stack.getChildCount());
        assertSame(second, host.tabs.getCurrentTab());
        assertNull(first.getWebView());
    }
}
