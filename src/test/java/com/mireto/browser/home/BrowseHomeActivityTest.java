/*
 * Robolectric tests that start BrowseHomeActivity through LauncherHost and check its behavior from
 * the outside. They act through view clicks, synthetic touch drags on the window, shadow WebView
 * callbacks and event bus posts. They then check views, loaded URLs, started intents, database
 * rows and the requests StubServer received. The helpers all read the shared home field, which
 * start or controller.get() must set first. The feed tests first drag into news mode and then use
 * ServerTests.await to wait for the adapter to hold 13, 26 or 39 items before asserting.
 */
package com.mireto.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.http.ServerTests;
import com.mireto.download.okserver.OkDownload;
import com.mireto.browser.setting.fontbar.FontSelectBar;
import com.mireto.browser.setting.ui.SettingActivity;
import com.mireto.browser.setting.ui.SettingFontActivity;
import com.mireto.browser.stream.FeedsStreamFragment;
import com.mireto.browser.stream.adapter.FeedsStreamPageAdapter;
import com.mireto.browser.stream.adapter.ISRecyclerAdapter;
import com.mireto.browser.stream.view.PrompterView;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.web.Tab;
import com.mireto.browser.web.TabController;
import com.mireto.browser.widget.favorite.Workspace;
import com.mireto.browser.widget.view.HomeRootView;
import com.mireto.browser.widget.view.NewsViewPager;
import com.mireto.utils.DataKeeper;

import greendao.DBChannelHelper;
import greendao.DBHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/**
 * The launcher's jobs, each from a start the way the host starts it (LauncherHost).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeActivityTest {
    /**
     * The activity under test, shared by every helper. It is null until start runs or a test
     * assigns controller.get(), and until then each helper fails with a NullPointerException.
     */
    private BrowseHomeActivity home;

    /**
     * Launches with the given url, or with none for a plain start. It calls
     * LauncherHost.settle(2500) before returning, so every test built on it reads views only after
     * that settle.
     */
    private BrowseHomeActivity start(String url) {
        home = LauncherHost.launch(url).get();
        LauncherHost.settle(2500);
        return home;
    }

    /**
     * Acts through performClick, so it needs the id to be present in the current hierarchy;
     * otherwise findViewById returns null and the call throws.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Reads the active tab each time, so after a tab switch it returns the new tab's WebView.
     */
    private WebView web() {
        return home.getActiveTab().getWebView();
    }

    /**
     * The URL most recently passed to loadUrl on the active tab's WebView, as recorded by its
     * Robolectric shadow.
     */
    private String loaded() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /**
     * Each call takes one intent off Robolectric's queue of started activities, so two calls in a
     * row return two different starts, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Replays, in the order a WebView sends them, the callbacks for one loaded page. The history
     * entry is pushed first so that the back and forward list already holds the URL when the
     * client callbacks run.
     */
    private static void finishPage(WebView view, String url, String title) {
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Moves a finger over the launcher's window from (x, y0) to (x, y1) in eight steps, then lifts it. */
    private void drag(float x, float y0, float y1) {
        // Dispatching to the decor view sends the gesture through the whole hierarchy, the same
        // way a real touch arrives.
        View window = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Ten events 16 ms apart: a down at i=0, moves for i=1 to 8, and an up at i=9. From y0=700
        // to y1=300, i=4 puts the finger at 700-400*4/8=500.
        for (int i = 0; i <= 9; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Math.min caps the fraction at 8/8, so the up event lands exactly on y1 instead of
            // one step past it.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, x, y0 + (y1 - y0) * Math.min(i, 8) / 8, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Drags the list so that the row at this child index, out of view below, comes to its middle. */
    private void scrollIntoView(RecyclerView list, int child) {
        // The child index counts header rows, so item n of the data sits at child n plus
        // getHeadersCount().
        View row = list.getChildAt(child);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Window y of the list's top plus 80% of its height, so the drag starts inside the list.
        float from = at[1] + list.getHeight() * 0.8f;
        // The drag length is the distance from the row's center to the list's center, scaled by
        // 8/7. For example, a row centered 280 px below the list's middle gives a drag of 320 px
        // upward.
        drag(list.getWidth() / 2f, from, from - (row.getTop() + row.getHeight() / 2f - list.getHeight() / 2f) * 8 / 7);
    }

    /** Drags the home screen up into news mode; returns the shown feed page's view once its first page is in. */
    private View enterNewsMode() {
        // Assumes the home screen is in its main state.
        HomeRootView root = home.findViewById(R.id.home_root_view);
        // An upward swipe covering 40% of the root's height, from 70% down to 30% down.
        drag(root.getWidth() / 2f, root.getHeight() * 0.7f, root.getHeight() * 0.3f);
        LauncherHost.settle(600);
        assertEquals(HomeRootView.MODE_NEWS, root.getMode());
        NewsViewPager pager = home.findViewById(R.id.news_pager);
        int[] pagerAt = new int[2], barAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        home.findViewById(R.id.nav_bottom_bar).getLocationInWindow(barAt);
        // Compares window y coordinates: the pager's bottom edge must equal the bar's top edge.
        assertEquals("the news pager ends at the bottom bar", barAt[1], pagerAt[1] + pager.getHeight());
        // Reaches the view of the fragment at the pager's current item through the adapter's
        // getItem.
        View page = ((FeedsStreamFragment) ((FeedsStreamPageAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem())).getView();
        // Waits until the first feed page, 13 items, has arrived.
        ServerTests.await(() -> feedAdapter(page).getData().size() == 13);
        return page;
    }

    private static ISRecyclerAdapter feedAdapter(View page) {
        // Fetched fresh on every call, so the lambdas passed to ServerTests.await always see the
        // adapter the list holds at that moment.
        return (ISRecyclerAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** How many impression reports the server got for the ad of the feed's item at this index. */
    private static long impressions(ISRecyclerAdapter feed, int index) {
        // Takes a data index, not a child index. It counts /report/impr requests whose query
        // prints exactly as {ad=<id>} for that item's ad id, so any other query form counts as
        // zero.
        String ad = "{ad=" + feed.getData().get(index).getAdvDataBean().getId() + "}";
        return StubServer.start().received("/report/impr").stream().filter(r -> r.query.toString().equals(ad)).count();
    }

    /**
     * The fixed 360x640dp xhdpi screen makes the row positions and drag distances below the same
     * on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullDownInNewsModeRefreshesTheFeedAndTheEndAppendsTheNextPage() {
        start(null);
        View page = enterNewsMode();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // A 400 px downward drag starting 20 px below the list's top, which is a pull down at the
        // head of the list.
        drag(list.getWidth() / 2f, at[1] + 20, at[1] + 420);
        // The refresh adds a second batch of 13 items, so the count goes from 13 to 26.
        ServerTests.await(() -> feedAdapter(page).getData().size() == 26);
        assertEquals(HomeRootView.MODE_NEWS, ((HomeRootView) home.findViewById(R.id.home_root_view)).getMode());
        PrompterView hint = page.findViewById(R.id.is_view_top_result_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("已为您推荐13条新闻", ((TextView) hint.getBtnView()).getText().toString());
        // Data item 3 at this point is one of the items the refresh brought in, and it starts out
        // of view.
        scrollIntoView(list, 3 + feedAdapter(page).getHeadersCount());
        LauncherHost.settle(3500);
        // Exactly one report is expected, even after 3500 of settling, so the same impression must
        // not be reported twice.
        assertEquals("the new page's ad out of view, scrolled into view", 1, impressions(feedAdapter(page), 3));
        // Each drag moves the finger up by 80% of the list's height, and the loop ends only when
        // the list cannot scroll down any further.
        while (list.canScrollVertically(1)) {
            drag(list.getWidth() / 2f, at[1] + list.getHeight() * 0.9f, at[1] + list.getHeight() * 0.1f);
        }
        // Reaching the end of the list loads a third batch, for 39 items in all.
        ServerTests.await(() -> feedAdapter(page).getData().size() == 39);
        LauncherHost.settle(3500);
        // Item 24 sits near the end of the 26 items that were present before the third batch
        // arrived.
        assertEquals("the ad at the end, seen before the next page came", 1, impressions(feedAdapter(page), 24));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anAdScrolledIntoViewIsReportedOnce() {
        start(null);
        View page = enterNewsMode();
        ISRecyclerAdapter feed = feedAdapter(page);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Precondition: row 7 starts below the list's visible bottom, so no impression can have
        // been counted for it yet.
        assertTrue(list.getChildAt(7 + feed.getHeadersCount()).getBottom() > list.getHeight());
        scrollIntoView(list, 7 + feed.getHeadersCount());
        LauncherHost.settle(3500);
        // A single report, not one per settle tick, after the row is brought to the middle.
        assertEquals(1, impressions(feed, 7));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void offlineFeedHintShowsAboveTheBottomBarAndATapOnItLoadsTheFeed() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing the active network before start makes the launcher come up offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(null);
        NewsViewPager pager = home.findViewById(R.id.news_pager);
        View page = ((FeedsStreamFragment) ((FeedsStreamPageAdapter) pager.getAdapter()).getItem(0)).getView();
        View hint = page.findViewById(R.id.view_feed_stream_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        int[] at = new int[2], barAt = new int[2];
        hint.getLocationInWindow(at);
        home.findViewById(R.id.nav_bottom_bar).getLocationInWindow(barAt);
        // Compares window coordinates: the hint's bottom must not pass below the bottom bar's top.
        assertTrue("hint ends at " + (at[1] + hint.getHeight()), at[1] + hint.getHeight() <= barAt[1]);
        // Network is restored before the tap, so the load the tap triggers can reach the stub
        // server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With y0 equal to y1 the drag is a stationary touch at the hint's center, sent through
        // the window instead of performClick.
        drag(at[0] + hint.getWidth() / 2f, at[1] + hint.getHeight() / 2f, at[1] + hint.getHeight() / 2f);
        ServerTests.await(() -> feedAdapter(page).getData().size() == 13);
    }

    @Test
    public void startShowsWeatherGridsNewsPagesAndFavourites() {
        start(null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.weather_page).getVisibility());
        assertEquals("3℃", text(R.id.weather_temperature));
        assertEquals("北京", text(R.id.weather_address));
        // Child counts are the rows the RecyclerViews laid out on the default screen.
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.category_list)).getChildCount());
        assertEquals(10, ((RecyclerView) home.findViewById(R.id.website_list)).getChildCount());
        NewsViewPager pager = home.findViewById(R.id.news_pager);
        List<AbsChannel> channels = new DBChannelHelper(home).getSubscribedList();
        // The pager's page count and first title follow the channels subscribed in the database.
        assertEquals(channels.size(), pager.getAdapter().getCount());
        assertEquals(channels.get(0).getName(), pager.getAdapter().getPageTitle(0));
        assertTrue(LauncherHost.visibleTexts(home.findViewById(R.id.news_tab)).contains("财经"));
        // the recommended sites and the add tile
        assertEquals(4, ((Workspace) home.findViewById(R.id.workspace)).getChildCount());
        assertEquals("1", text(R.id.nav_window_num));
        // The count of weather requests after start, used below as the baseline.
        int weatherAsked = StubServer.start().received("/weathernow_name.php").size();
        assertTrue(weatherAsked > 0);
        // two taps on the weather retry before a fix arrives ask for the weather once
        click(R.id.weather_error);
        click(R.id.weather_error);
        LauncherHost.settle(1000);
        // Two quick taps add exactly one weather request to the baseline.
        assertEquals(weatherAsked + 1, StubServer.start().received("/weathernow_name.php").size());
        // the server's category list is kept for the next start
        assertTrue(new DataKeeper(home).getString("classify.info.v2").contains("新闻"));
    }

    @Test
    public void viewIntentLoadsItsUrlOrItsWebsiteUrl() {
        // No settle here: the assertions that follow run directly after the launch.
        ActivityController<BrowseHomeActivity> controller = LauncherHost.launch("http://news.example/a?x=1");
        home = controller.get();
        assertEquals("http://news.example/a?x=1", loaded());
        assertEquals(View.VISIBLE, home.findViewById(R.id.float_search_bar).getVisibility());
        // A view intent opens the page instead of the main home screen.
        assertFalse(home.isInMain());

        // A second intent delivered to the running activity. Its website_url query parameter is
        // URL-decoded, and that decoded value, not the intent's own URL, is what gets loaded.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://go.example/open?website_url=http%3A%2F%2Fshop.example%2Fitem")));
        assertEquals("http://shop.example/item", loaded());
    }

    @Test
    public void searchScanChannelGridPendantAndFeedItemLoadTheirUrls() {
        start(null);
        String server = StubServer.start().baseUrl();
        click(R.id.home_head_search_box);
        Intent search = nextStarted();
        assertEquals("com.mireto.browser.search.SearchHomeActivity", search.getComponent().getClassName());
        // Simulates the search screen returning a URL result.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("result", "http://found.example/"));
        assertEquals("http://found.example/", loaded());

        // Each flow first returns to the home screen so the next header or grid view can be
        // reached.
        click(R.id.home_nav_home_root);
        click(R.id.home_head_scan);
        Intent scan = nextStarted();
        assertEquals("zxing.activity.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        // A scan result that is not a URL becomes a search on the stub server, with src=home and q
        // set to the scanned text.
        assertEquals(server + "/s?src=home&q=hello", loaded());

        click(R.id.home_nav_home_root);
        click(R.id.home_news_channel);
        Intent channel = nextStarted();
        assertEquals("com.mireto.browser.channel.TabsChannelActivity", channel.getComponent().getClassName());
        assertEquals("推荐", channel.getStringExtra("title"));

        ((RecyclerView) home.findViewById(R.id.category_list)).getChildAt(1).performClick();
        assertEquals("https://m.readnovel.com/", loaded());

        click(R.id.home_nav_home_root);
        click(R.id.pendant_image);
        assertEquals("https://m.jd.com", loaded());

        click(R.id.home_nav_home_root);
        CookieInfo item = new CookieInfo();
        item.setUrl("http://feed.example/story");
        // A feed item reaches the launcher as an EventBusHamal post with this key and a CookieInfo
        // carrying the URL.
        EventBus.getDefault().post(new EventBusHamal("feed_item_load_url", item));
        assertEquals("http://feed.example/story", loaded());
    }

    @Test
    public void bottomBarBrowsesAndFinishedPagesLandInHistory() {
        start(null);
        home.loadUrl("http://a.example/");
        WebView view = web();
        // The WebView stays hidden until a page has finished.
        assertEquals(View.GONE, view.getVisibility());
        finishPage(view, "http://a.example/", "A");
        finishPage(view, "http://a.example/b", "B");
        finishPage(view, "http://a.example/c", "C");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("C", text(R.id.float_search_title));
        // getCookies(4) is the query these tests read history from; the menu test reads favorites
        // with getCookies(3). Each of the three finished pages adds one row.
        List<CookieInfo> history = new DBHelper(home).getCookies(4);
        assertEquals(3, history.size());

        click(R.id.home_nav_back_root);
        // The shadow counts the calls, so each bottom-bar button must call through to the WebView
        // exactly once.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        click(R.id.home_nav_forward_root);
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        click(R.id.float_search_refresh);
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // Going home detaches the WebView, leaves a blank tab and hides the floating search bar.
        click(R.id.home_nav_home_root);
        assertTrue(home.isInMain());
        assertTrue(home.getActiveTab().isBlank());
        assertNull(view.getParent());
        assertEquals(View.GONE, home.findViewById(R.id.float_search_bar).getVisibility());
        // forward from home returns to the page the tab left
        click(R.id.home_nav_forward_root);
        assertFalse(home.isInMain());
        assertNotNull(view.getParent());
        // the windows screen's no-trace button stops history at once
        click(R.id.multi_window_notrace);
        finishPage(view, "http://a.example/d", "D");
        assertEquals(3, new DBHelper(home).getCookies(4).size());
    }

    @Test
    public void windowsShowCardsCreateSelectCloseAndStopAtTheLimit() {
        start(null);
        click(R.id.home_nav_window_root);
        // Each transition to or from the windows screen is followed by a settle of 800 before
        // checks.
        LauncherHost.settle(800);
        assertTrue(home.isInTabManager());
        ViewGroup stack = home.findViewById(R.id.stack_view);
        assertEquals(1, stack.getChildCount());
        // The no-trace button toggles: two clicks turn traceless on and then off again.
        click(R.id.multi_window_notrace);
        assertTrue(AppBase.getInstance().getTraceless());
        click(R.id.multi_window_notrace);
        assertFalse(AppBase.getInstance().getTraceless());

        click(R.id.multi_window_create);
        LauncherHost.settle(800);
        assertFalse(home.isInTabManager());
        assertEquals("2", text(R.id.nav_window_num));
        Tab second = home.getActiveTab();
        home.loadUrl("http://b.example/");

        click(R.id.home_nav_window_root);
        LauncherHost.settle(800);
        // Card 0 is the first tab, which is reported at position 0 after it is selected.
        stack.getChildAt(0).performClick();
        LauncherHost.settle(800);
        assertFalse(home.isInTabManager());
        assertEquals(0, home.getTabController().getTabPosition(home.getActiveTab()));

        click(R.id.home_nav_window_root);
        LauncherHost.settle(800);
        // Closing card 0 closes the tab that is active at this point.
        stack.getChildAt(0).findViewById(R.id.tab_card_close).performClick();
        LauncherHost.settle(800);
        assertEquals("1", text(R.id.nav_window_num));
        click(R.id.multi_window_back);
        LauncherHost.settle(800);
        assertFalse(home.isInTabManager());
        // The remaining tab, second, becomes active, and its page is shown instead of the home
        // screen.
        assertEquals(second, home.getActiveTab());
        // closing the active card shows the page of the tab that becomes current
        assertFalse(home.isInMain());
        assertNotNull(second.getWebView().getParent());

        // Fills the controller directly up to its limit, without going through the UI.
        while (home.getTabController().canCreateNewTab()) {
            home.getTabController().createNewTab();
        }
        click(R.id.home_nav_window_root);
        LauncherHost.settle(800);
        click(R.id.multi_window_create);
        // Once at the limit, the create button only shows a toast and leaves the count at
        // TabController.MAX_TABS.
        assertEquals("窗口已达到上线", ShadowToast.getTextOfLatestToast());
        assertEquals(TabController.MAX_TABS, home.getTabController().getTabCount());
    }

    /**
     * Needs the menu button to open a PopupWindow: the item is clicked in the most recent popup
     * that Robolectric recorded.
     */
    private void menu(int item) {
        click(R.id.home_nav_menu_root);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
                .performClick();
    }

    @Test
    public void menuItemsDoTheirActions() {
        start(null);
        home.loadUrl("http://page.example/");
        finishPage(web(), "http://page.example/", "Page");

        menu(R.id.menu_favorite);
        // Favorites are read with getCookies(3), and the newest entry comes first.
        assertEquals("http://page.example/", new DBHelper(home).getCookies(3).get(0).getUrl());
        menu(R.id.menu_refresh);
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        menu(R.id.menu_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes through a chooser; its wrapped intent's text ends with the page URL.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://page.example/"));
        // Ids are stored as strings so that each id sits in the same row as its expected class
        // name, and they are parsed back in the loop.
        String[][] screens = {{"" + R.id.menu_bookmark, "com.mireto.browser.bookmark.FavoriteAndHistoryActivity"},
                {"" + R.id.menu_setting, "com.mireto.browser.setting.ui.SettingActivity"},
                {"" + R.id.menu_download, "com.mireto.browser.download.DownloadActivity"}};
        for (String[] screen : screens) {
            menu(Integer.parseInt(screen[0]));
            assertEquals(screen[1], nextStarted().getComponent().getClassName());
        }
        menu(R.id.menu_night);
        // Night mode writes 2 under the theme key.
        assertEquals(2, new DataKeeper(home).getInt("theme"));
        menu(R.id.menu_quit);
        // Quit finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsChangedInSettingsReachTheActiveTab() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected LTE mobile network is in place before start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        start(null);
        menu(R.id.menu_setting);
        // Builds the settings screen from the intent the menu started, so it runs alongside the
        // still-running launcher.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
        for (int id : new int[]{R.id.setting_no_picture_switch, R.id.setting_no_code_switch, R.id.setting_no_switch}) {
            ((CompoundButton) settings.findViewById(id)).setChecked(true);
        }
        FontSelectBar bar = Robolectric.buildActivity(SettingFontActivity.class).setup().get().findViewById(R.id.font_bar);
        long t = SystemClock.uptimeMillis();
        // A down at the bar's center and an up at its last pixel on the right, which moves the
        // font choice to the far end of the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        // Read right after the changes, with no settle and no return to the launcher, from the
        // active tab's WebSettings.
        WebSettings web = web().getSettings();
        assertTrue(web.getBlockNetworkImage());
        assertTrue(web.getSavePassword());
        // The text zoom reaches 140 after the drag to the bar's right end.
        assertEquals(140, web.getTextZoom());
        assertTrue(AppBase.getInstance().getTraceless());
    }

    @Test
    public void newerVersionOnTheServerIsFetchedThenOfferedAtTheNextStart() {
        // No settle; the loop below does the waiting.
        ActivityController<BrowseHomeActivity> first = LauncherHost.launch(null);
        File apk = new File(XDownloadConstants.PRIZEBROWSER_DOWNLOAD_APKFILENAME);
        // Polls at most 40 times 250, 10000 in all, until the apk file exists and OkDownload has
        // no tasks left.
        for (int i = 0; i < 40 && !(apk.exists() && OkDownload.getInstance().getTaskMap().isEmpty()); i++) {
            LauncherHost.settle(250);
        }
        assertFalse(StubServer.start().received("/api/package/upgrade/get").isEmpty());
        assertTrue(apk.exists());
        // The first start only fetches the update and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The first activity is destroyed before the second start, so the dialog checked below can
        // only come from the new start.
        first.pause().stop().destroy();

        start(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_title_tv));
    }
}
