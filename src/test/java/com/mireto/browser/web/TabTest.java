/*
 * Exercises Tab through a launched BrowseHomeActivity. It covers stored settings shaping a new
 * tab's WebView, the tab limit, and page events feeding the tab's progress, URL and title. It also
 * covers tab cards in the stack view, closing a tab, and the download and long-press image paths.
 * Page loads are simulated by calling the WebView's registered clients directly, in the order a
 * real load would. The main looper is advanced by hand, because the activity posts its UI work.
 * The download and image checks poll in 20 ms steps for at most 250 tries, about 5 seconds, before
 * asserting.
 */
package com.mireto.browser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.home.BrowseHomeActivity;
import com.mireto.browser.home.LauncherHost;
import com.mireto.utils.DataKeeper;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

/** The tabs' jobs, run through the launcher's own TabController, tabs and stack. */
@RunWith(RobolectricTestRunner.class)
public class TabTest {

    /** What a page load delivers to the tab's WebView clients. */
    private static void deliverPage(Tab tab, String url, String title) {
        WebView view = tab.getWebView();
        // The history entry is pushed before any client callback, so the WebView's back/forward
        // list already holds the page when the clients react to it.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // Progress is sent only at 60, yet the tab later reports 100, so the finish callback is
        // what completes the progress.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    private static void idle() {
        // One second of main-looper time lets work that a click or close posted, including delayed
        // work, run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newTabTakesStoredSettingsAndStopsAtTheLimit() {
        DataKeeper keeper = new DataKeeper(RuntimeEnvironment.getApplication());
        // Each value is committed before the launch because the first tab is built during it;
        // these are no-image mode, saved passwords and a 120 percent text zoom.
        keeper.saveBool("no_img_mode", true).commit();
        keeper.saveBool("savepassword", true).commit();
        keeper.saveInt("fontsize", 120).commit();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected LTE mobile network is made the active network before launch, so the first
        // tab is created under a mobile connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        BrowseHomeActivity home = LauncherHost.launch(null).get();

        Tab tab = home.getActiveTab();
        WebSettings settings = tab.getWebView().getSettings();
        assertTrue(settings.getBlockNetworkImage());
        assertTrue(settings.getSavePassword());
        assertEquals(120, settings.getTextZoom());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(tab.isBlank());

        // Opens tabs until the controller refuses; the null from the next createNewTab shows that
        // the limit holds, whatever number it is.
        while (home.getTabController().canCreateNewTab()) {
            home.getTabController().createNewTab();
        }
        assertNull(home.getTabController().createNewTab());
    }

    @Test
    public void pageLoadUpdatesTabAndLoadingAUrlDropsTheHistory() {
        BrowseHomeActivity home = LauncherHost.launch(null).get();
        Tab tab = home.getActiveTab();

        home.loadUrl("http://news.example/1");
        // isBlank turns false as soon as the launcher starts loading, before any page event
        // arrives.
        assertFalse(tab.isBlank());
        deliverPage(tab, "http://news.example/1", "One");
        assertEquals(100, tab.getPageLoadProgress());
        assertEquals("http://news.example/1", tab.getUrl());
        assertEquals("One", tab.getTitle());

        // A URL the launcher loads drops the history once its page finishes (the WebView's
        // clearHistory keeps the page it shows).
        home.loadUrl("http://other.example/");
        // Pushing the earlier page after the second loadUrl puts an older entry in the back list,
        // so canGoBack being false shows that the finish handler cleared it.
        shadowOf(tab.getWebView()).pushEntryToHistory("http://news.example/1");
        deliverPage(tab, "http://other.example/", "Other");
        assertFalse(tab.canGoBack());
        assertFalse(home.getTabController().createNewTab().canGoForward());
    }

    @Test
    public void cardsShowTabsAndClosingDestroysTheTab() {
        BrowseHomeActivity home = LauncherHost.launch(null).get();
        Tab first = home.getActiveTab();
        home.loadUrl("http://news.example/1");
        deliverPage(first, "http://news.example/1", "One");
        Tab second = home.getTabController().createNewTab();
        // Clicking the window button opens the tab stack; idling lets the cards be built.
        home.findViewById(R.id.home_nav_window_root).performClick();
        idle();

        ViewGroup stack = home.findViewById(R.id.stack_view);
        assertEquals(2, stack.getChildCount());
        // Cards follow tab order: the loaded tab shows its page title, and the new blank tab shows
        // the home label string.
        assertEquals("One", ((TextView) stack.getChildAt(0).findViewById(R.id.tab_card_title)).getText());
        assertEquals(home.getString(R.string.tab_card_home),
                ((TextView) stack.getChildAt(1).findViewById(R.id.tab_card_title)).getText());

        // Closing the first card removes it from the stack, makes the second tab current, and
        // destroys the first tab, whose getWebView then returns null.
        stack.getChildAt(0).findViewById(R.id.tab_card_close).performClick();
        idle();
        assertEquals(1, stack.getChildCount());
        assertEquals(second, home.getTabController().getCurrentTab());
        assertNull(first.getWebView());
    }

    @Test
    public void downloadLinkReachesDownloadServiceAndLongPressedImageIsSaved() throws Exception {
        BrowseHomeActivity home = LauncherHost.launch(null).get();
        Tab tab = home.getActiveTab();

        // The filename and type come from the quoted name in the content disposition, because the
        // URL itself ends in a query and names no file.
        shadowOf(tab.getWebView()).getDownloadListener().onDownloadStart("http://files.example/get?id=7", "UA",
                "attachment; filename=\"report.apk\"; size=100", "application/vnd.android.package-archive", 100);
        Intent started = null;
        // Services started without XDownloadParams are skipped; the loop keeps taking the next
        // started service until one carries the params.
        for (int i = 0; i < 250 && (started == null || !started.hasExtra("XDownloadParams")); i++) {
            Thread.sleep(20);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(1, started.getIntExtra("XDownloadType", 0));
        assertEquals("http://files.example/get?id=7", started.getBundleExtra("XDownloadParams").getString("XDownloadUrl"));
        assertEquals("report.apk", started.getBundleExtra("XDownloadParams").getString("XDownloadUrlName"));
        assertEquals("apk", started.getBundleExtra("XDownloadParams").getString("XDownloadUrlType"));

        // The image is fetched from StubServer, so the save goes through a real HTTP download.
        String url = StubServer.start().baseUrl() + "/img/blue.png";
        // Makes the WebView report an image hit, so the long-press listener offers image actions
        // for this URL.
        shadowOf(tab.getWebView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // What the WebView's long press hands to its view.
        assertTrue(shadowOf(tab.getWebView()).getOnLongClickListener().onLongClick(tab.getWebView()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the save; the loop then idles the main looper until a toast
        // appears, so that a result posted back to the main thread can show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Browser/blue.png");
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The success toast names the folder the file went to, Pictures/Browser under external
        // storage, and the saved file must not be empty.
        assertEquals(home.getString(R.string.image_save_success, saved.getParent()), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
    }
}
