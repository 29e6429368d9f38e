package com.mireto.browser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.utils.DataKeeper;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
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

        // Back to home: forward returns to the page the WebView still holds; a new tab has none.
        tab.insertBlank();
        tab.clearWebHistory();
        assertTrue(tab.canGoForward());
        assertFalse(host.tabs.createNewTab().canGoForward());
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

    @Test
    public void downloadLinkReachesDownloadServiceAndLongPressedImageIsSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabHostActivity host = Robolectric.setupActivity(TabHostActivity.class);
        Tab tab = host.tabs.createNewTab();

        shadowOf(tab.getWebView()).getDownloadListener().onDownloadStart("http://files.example/get?id=7", "UA",
                "attachment; filename=\"report.apk\"; size=100", "application/vnd.android.package-archive", 100);
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(1, started.getIntExtra("XDownloadType", 0));
        assertEquals("http://files.example/get?id=7", started.getBundleExtra("XDownloadParams").getString("XDownloadUrl"));
        assertEquals("report.apk", started.getBundleExtra("XDownloadParams").getString("XDownloadUrlName"));
        assertEquals("apk", started.getBundleExtra("XDownloadParams").getString("XDownloadUrlType"));

        String url = StubServer.start().baseUrl() + "/img/blue.png";
        shadowOf(tab.getWebView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // What the WebView's long press hands to its view.
        assertTrue(shadowOf(tab.getWebView()).getOnLongClickListener().onLongClick(tab.getWebView()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Browser/blue.png");
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(host.getString(R.string.image_save_success, saved.getParent()), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
    }
}
