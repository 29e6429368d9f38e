/*
 * Runs the feed through the same pager setup the launcher uses. open builds a FragmentActivity
 * whose ViewPager holds one FeedsStreamFragment per channel id, and most tests then work through
 * page 0's RecyclerView and its ISRecyclerAdapter. Answers come back on OkHttp threads and are
 * applied through the main looper, so waitFor keeps sleeping and idling the looper until a
 * condition holds or 15 seconds pass. StubServer records every request, so tests count news pages
 * and read the queries of ad reports. EventBus messages are collected in posted, and the shadow
 * ConnectivityManager switches the app between offline, mobile and Wi-Fi.
 */
package com.mireto.browser.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.download.constant.XDownloadConstants;
import com.mireto.browser.stream.adapter.FeedsStreamPageAdapter;
import com.mireto.browser.stream.adapter.ISRecyclerAdapter;
import com.mireto.browser.stream.bean.feed.AdvDetailBean;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.holder.BaseViewHolder;
import com.mireto.browser.stream.view.FeedStreamView;
import com.mireto.browser.stream.view.ISFooterView;
import com.mireto.browser.stream.view.PrompterView;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.utils.network.Network;
import com.mireto.http.okhttp.OkHttpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The feed's jobs, each through FeedsStreamFragment pages in a FeedsStreamPageAdapter on a ViewPager,
 * as the launcher builds them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FeedsStreamFragmentTest {
    /**
     * Static, so its value lasts across all tests in the run. Each test takes fresh ids, so the
     * server is asked for channels it has not served before.
     */
    private static long nextChannel = 100;

    /**
     * JUnit makes a new instance for each test, so this field is set up again for every test.
     */
    private final StubServer server = StubServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every EventBusHamal delivered to this test while it is registered, kept in arrival order, so
     * the last element is the newest event.
     */
    private final List<EventBusHamal> posted = new ArrayList<>();
    private ActivityController<FragmentActivity> controller;
    private ViewPager pager;
    private List<Fragment> pages;

    @Subscribe
    public void onEvent(EventBusHamal event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        // Fixes android_id so that any code reading it sees the same value in every run.
        Settings.System.putString(app.getContentResolver(), "android_id", "0123456789abcdef");
        // Sticky events from an earlier test are removed before fragments are created, so they
        // cannot reach the new pages.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        // the download folder is fixed when the app first loads; keep external storage where it was then
        ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(XDownloadConstants.PRIZEBROWSER_FILENAME).getParentFile().toPath());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Null for a test that fails before it opens any activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The launcher's pager: one FeedsStreamFragment per channel, offscreen limit 3; returns the first page's adapter. */
    private ISRecyclerAdapter open(long... ids) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        pager = new ViewPager(activity);
        // The ViewPager needs a view id, because the fragment manager adds pages to a container by
        // its id.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pages = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            AbsChannel channel = new AbsChannel();
            channel.setId(ids[i]);
            channel.setName("频道" + ids[i]);
            pages.add(FeedsStreamFragment.newInstance(channel, true, i));
        }
        pager.setAdapter(new FeedsStreamPageAdapter(activity.getSupportFragmentManager(), pages));
        pager.setOffscreenPageLimit(3);
        // Idling commits the pager's fragment transactions, so page 0's view exists when
        // adapter(0) reads it.
        idle();
        return adapter(0);
    }

    private ISRecyclerAdapter adapter(int page) {
        return (ISRecyclerAdapter) list(page).getAdapter();
    }

    /**
     * Returns page's RecyclerView. It throws if that page's view has not been built yet, and page
     * 1 stays unbuilt until it is shown.
     */
    private RecyclerView list(int page) {
        return (RecyclerView) pages.get(page).getView().findViewById(R.id.recycler_view);
    }

    private <T extends View> T find(int id) {
        return pages.get(0).getView().findViewById(id);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sleep gives the network threads time to answer, and idle runs whatever they posted to
     * the main thread. The check then runs again. After 15 seconds the loop throws with the given
     * label.
     */
    private void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            SystemClock.sleep(20);
            idle();
        }
    }

    /** No request of the app is under way: the answers of those sent are queued for the main thread. */
    private static boolean callsDone() {
        // A count of zero does not mean the results have been applied; they may still be waiting
        // on the main looper. That is why callers idle again after this check.
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private int newsRequests() {
        return server.received("/api/news").size();
    }

    private List<String> reports(String kind) {
        // Each query map is turned into its toString form, such as "{ad=...}", which the tests
        // compare exactly or by substring.
        return server.received("/report/" + kind).stream().map(r -> r.query.toString()).collect(Collectors.toList());
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as offline. Otherwise a connected network of
        // the given type is reported.
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void touch(View v, int action, float x, float y) {
        // Down time and event time are the same. The event is recycled once it has been
        // dispatched, because dispatch does not keep it.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void pullDown() {
        SmartRefreshLayout layout = find(R.id.refresh_layout);
        // The drag goes from y 20 to y 300, 280 pixels down in two moves, and is then released on
        // the refresh layout. The idle afterwards runs what the release started.
        touch(layout, MotionEvent.ACTION_DOWN, 100, 20);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 120);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 300);
        touch(layout, MotionEvent.ACTION_UP, 100, 300);
        idle();
    }

    private int adWith(ISRecyclerAdapter adapter, String detailType, boolean jump) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            NewsDataBean bean = adapter.getData().get(i);
            if (bean.getAdvDataBean() != null) {
                AdvDetailBean d = bean.getAdvDataBean().getAdvDetail();
                // jump != isEmpty picks rows with a jump URL when jump is true and rows with an
                // empty one when it is false. The first match is returned, and if none matches the
                // method throws.
                if (d.getDetailType().equals(detailType) && jump != d.getJumpUrl().isEmpty()) {
                    return i;
                }
            }
        }
        throw new AssertionError("no ad of type " + detailType);
    }

    @Test
    public void firstLoadShowsTheChannelsNewsWithAnAdAfterEveryThirdItem() {
        long id = nextChannel++;
        long next = nextChannel++;
        ISRecyclerAdapter adapter = open(id, next);
        // 13 rows means 10 news items with an ad after every third one. Ads sit at indices 3, 7
        // and 11, and indices 0 to 2, 4 to 6, 8 to 10 and 12 are news.
        waitFor("first page", () -> adapter.getData().size() == 13);
        assertEquals("频道" + id, pager.getAdapter().getPageTitle(0).toString());
        for (int i = 0; i < 13; i++) {
            NewsDataBean bean = adapter.getData().get(i);
            assertEquals("row " + i, i == 3 || i == 7 || i == 11, bean.getAdvDataBean() != null);
            if (bean.getAdvDataBean() == null) {
                // News ids start with "c", the channel id and "-p", so each row can be traced to
                // this channel.
                assertTrue(bean.getId(), bean.getId().startsWith("c" + id + "-p"));
            }
        }
        assertEquals(adapter.getData().get(0).getTitle(), text(list(0).getChildAt(0).findViewById(R.id.is_item_right_pic_title)));
        // its picture URL ends in a space
        waitFor("first picture", () -> !server.received("/img/c" + id + "-p0-0-1.png").isEmpty());
        // The loading animation is hidden once the first page is shown.
        assertEquals(View.GONE, find(R.id.gtv_news_loading_anim).getVisibility());
        // the offscreen page is built only once it is shown
        assertNull(pages.get(1).getView());
        // No news request has gone out for the second channel either.
        assertTrue(server.received("/api/news").stream().noneMatch(r -> r.query.get("channelId").equals("" + next)));
    }

    @Test
    public void pullToRefreshPutsNewItemsOnTopAndOfflineOrFailedLoadsShowHints() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        NewsDataBean oldFirst = adapter.getData().get(0);
        pullDown();
        // A refresh adds 13 rows above the old ones, so the old first row moves from index 0 to
        // index 13.
        waitFor("refresh", () -> adapter.getData().size() == 26);
        assertEquals(oldFirst, adapter.getData().get(13));
        PrompterView hint = find(R.id.is_view_top_result_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("已为您推荐13条新闻", text(hint.getBtnView()));
        // The hint shows the number of new items and hides again within 2.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, hint.getVisibility());

        int requests = newsRequests();
        // When a pull happens while offline, the hint shows the network error and no news request
        // is sent, so the request count stays the same.
        network(ConnectivityManager.TYPE_MOBILE, false);
        pullDown();
        assertEquals(app.getString(R.string.net_work_error_hint), text(hint.getBtnView()));
        assertEquals(requests, newsRequests());
        network(ConnectivityManager.TYPE_MOBILE, true);

        // open replaces controller, so the first activity is destroyed here, since tearDown would
        // never reach it.
        controller.pause().stop().destroy();
        // The server answers channel -1 with a load error. The feed shows its error view and stays
        // empty.
        ISRecyclerAdapter failing = open(-1);
        waitFor("error hint", () -> find(R.id.view_feed_stream_hint).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.net_data_load_error), text(find(R.id.tv_feed_stream_hint_title)));
        int before = newsRequests();
        // Tapping the error view retries with exactly one new request.
        find(R.id.feed_empty_root).performClick();
        waitFor("retry", () -> newsRequests() == before + 1);
        assertEquals(0, failing.getData().size());
    }

    @Test
    public void aShortPageIsFollowedByOneMoreRequestOnly() {
        ISRecyclerAdapter adapter = open(99);  // a channel whose pages hold two items
        // Both conditions are needed: four rows with no call in flight. The idle afterwards
        // applies any queued answer before the count is checked, so the short second page must not
        // lead to a third request.
        waitFor("short pages", () -> adapter.getData().size() == 4 && callsDone());
        idle();
        assertEquals(4, adapter.getData().size());
        assertEquals(2, server.received("/api/news").stream().filter(r -> r.query.get("channelId").equals("99")).count());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndTheFooterShowsItsStates() {
        long id = nextChannel++;
        ISRecyclerAdapter adapter = open(id);
        waitFor("first page", () -> adapter.getData().size() == 13);
        RecyclerView list = list(0);
        // Scrolling to the last position brings the footer into view, and that starts loading the
        // next page. The footer is the last child of the list.
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        idle();
        ISFooterView footer = (ISFooterView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(app.getString(R.string.is_footer_loading), text(footer.findViewById(R.id.is_feed_footer_text)));
        waitFor("second page", () -> adapter.getData().size() == 26);
        // The appended rows are new items from the same channel, not copies of the first page.
        assertTrue(adapter.getData().get(13).getId().startsWith("c" + id + "-p"));
        assertFalse(adapter.getData().get(13).getId().equals(adapter.getData().get(0).getId()));

        // An offline load at the end sets the footer to its failure text. A tap on the footer once
        // the network is back appends a third page, which brings the total to 39.
        network(ConnectivityManager.TYPE_MOBILE, false);
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        idle();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(app.getString(R.string.is_footer_load_fail), text(footer.findViewById(R.id.is_feed_footer_text)));
        network(ConnectivityManager.TYPE_MOBILE, true);
        footer.performClick();
        waitFor("retried page", () -> adapter.getData().size() == 39);
    }

    @Test
    public void tappingANewsItemAsksToLoadItsUrl() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        // Row 1 is a news item, not an ad. The tap has to post a load request carrying its detail
        // URL and title.
        list(0).getChildAt(1).performClick();
        EventBusHamal event = posted.stream().filter(e -> e.getTag().equals("feed_item_load_url")).findFirst().get();
        assertEquals(adapter.getData().get(1).getDetailUrl(), ((CookieInfo) event.getMessage()).getUrl());
        assertEquals(adapter.getData().get(1).getTitle(), ((CookieInfo) event.getMessage()).getTitle());
    }

    @Test
    public void adsReportImpressionClickDownloadAndInstall() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        String firstAd = adapter.getData().get(3).getAdvDataBean().getId();
        // The impression is sent once the ad row has been shown, and then the bean is marked as
        // reported.
        waitFor("impression", () -> adapter.getData().get(3).getAdvDataBean().isReported());
        assertTrue(reports("impr").contains("{ad=" + firstAd + "}"));
        // Every row is bound again and the test waits 1.5 seconds. The count of exactly one
        // impression shows that rebinding does not report a second time.
        adapter.notifyDataSetChanged();  // binds every row again
        idle();
        SystemClock.sleep(1500);
        idle();
        assertEquals(1, reports("impr").stream().filter(q -> q.equals("{ad=" + firstAd + "}")).count());

        int web = adWith(adapter, "1", true);
        View row = list(0).getChildAt(web);
        // The press coordinates, down at (12,34) and up at (56,78), go into the click report as
        // dx, dy, ux and uy, together with the row width as w.
        touch(row, MotionEvent.ACTION_DOWN, 12, 34);
        touch(row, MotionEvent.ACTION_UP, 56, 78);
        idle();
        row.performClick();
        String ad = adapter.getData().get(web).getAdvDataBean().getId();
        waitFor("click report", () -> reports("click").stream().anyMatch(q -> q.contains("ad=" + ad)));
        String click = reports("click").stream().filter(q -> q.contains("ad=" + ad)).findFirst().get();
        assertTrue(click, click.contains("dx=12") && click.contains("dy=34") && click.contains("ux=56")
                && click.contains("uy=78") && click.contains("w=" + row.getWidth()));
        // The last posted event opens the ad's jump URL.
        CookieInfo opened = (CookieInfo) posted.get(posted.size() - 1).getMessage();
        assertEquals(adapter.getData().get(web).getAdvDataBean().getAdvDetail().getJumpUrl(), opened.getUrl());

        // Wi-Fi is set before the download ad is tapped. From there the tap leads to the download
        // and to an ACTION_VIEW intent for the package archive.
        network(ConnectivityManager.TYPE_WIFI, true);
        int download = adWith(adapter, "2", false);
        String app2 = adapter.getData().get(download).getAdvDataBean().getId();
        list(0).getChildAt(download).performClick();
        waitFor("install report", () -> reports("installstart").stream().anyMatch(q -> q.contains("ad=" + app2)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        for (String stage : new String[]{"downstart", "downsucc", "installstart"}) {
            // Each stage report has to carry this ad's id and a click value made of c followed by
            // digits.
            assertTrue(stage, reports(stage).stream().anyMatch(q -> q.contains("ad=" + app2) && q.matches(".*click=c\\d+.*")));
        }
        // The install-success report is sent only after a package-added broadcast, so it must
        // still be missing at this point.
        assertTrue(reports("installsucc").stream().noneMatch(q -> q.contains("ad=" + app2)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.feeddemo")));
        waitFor("install success report", () -> reports("installsucc").stream().anyMatch(q -> q.contains("ad=" + app2)));
    }

    @Test
    public void aDownloadAdWithoutAWorkingRedirectCanBeTappedAgain() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        network(ConnectivityManager.TYPE_WIFI, true);
        int download = adWith(adapter, "2", false);
        AdvDetailBean detail = adapter.getData().get(download).getAdvDataBean().getAdvDetail();
        detail.setClick_url(List.of());  // an ad without any link: a tap does nothing
        list(0).scrollToPosition(download);  // its row is bound as it comes into view
        idle();
        // With an empty click_url list the tap does nothing and sends no request.
        list(0).getChildAt(download).performClick();
        idle();
        detail.setClick_url(List.of(server.baseUrl() + "/ad/withdrawn"));  // an ad whose redirect is gone
        // Each of the two taps has to reach the withdrawn redirect, so a failed redirect does not
        // block the next tap.
        for (int tap = 1; tap <= 2; tap++) {
            // The lambda needs an effectively final copy of the loop counter.
            int taps = tap;
            list(0).getChildAt(download).performClick();
            waitFor("redirect " + tap, () -> server.received("/ad/withdrawn").size() == taps && callsDone());
            idle();
        }
    }

    @Test
    public void aRowBoundAgainForAnAppItemShowsItsLabel() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        // Records the last video row and the last app row among the first 13, or -1 if there are
        // none.
        int video = -1, appItem = -1;
        for (int i = 0; i < 13; i++) {
            video = adapter.getData().get(i).isVideo() ? i : video;
            appItem = adapter.getData().get(i).isApp() ? i : appItem;
        }
        // a RecyclerView binds a row it recycles to another item
        BaseViewHolder<NewsDataBean> row = adapter.onCreateViewHolder(list(0), adapter.getItemViewType(video));
        // The same holder is bound to a video first and then to an app item, so the app binding
        // must switch the label on again after the video hid it.
        adapter.onBindViewHolder(row, video);
        TextView status = row.itemView.findViewById(R.id.is_view_item_tool_bar_status);
        assertEquals(View.GONE, status.getVisibility());  // no label for this video
        adapter.onBindViewHolder(row, appItem);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("APP", text(status));
    }

    @Test
    public void theFeedViewTakesAHeaderAnInstallListenerAndRecyclesItems() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        list(0).smoothScrollToPosition(adapter.getItemCount() - 1);
        waitFor("second page", () -> adapter.getData().size() == 26);
        // The FeedStreamView is the parent of the list's refresh wrapper, and the test reaches it
        // through that view.
        FeedStreamView view = (FeedStreamView) find(R.id.is_view_infor_stream_wrv).getParent();
        List<String> installed = new ArrayList<>();
        // The listener receives the package name taken from the broadcast's data URI.
        view.registerAppInstallReceiver(installed::add);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        assertEquals(List.of("com.example.other"), installed);

        TextView header = new TextView(app);
        // The header becomes the list's first child, and the list stays attached to the window.
        view.addHeaderView(header);
        idle();
        assertTrue(list(0).isAttachedToWindow());
        assertEquals(header, list(0).getChildAt(0));
        // recycleItems cuts the 26 loaded rows down to 15.
        view.recycleItems();
        idle();
        assertEquals(15, adapter.getData().size());
        assertEquals(17, list(0).getChildCount());  // the header, 15 items and the footer
    }

    @Test
    public void aFeedViewMadeFromALayoutShowsTheRecommendChannel() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // This view is built as if from a layout, with no attributes and no channel, so it loads
        // the channel with id 0.
        FeedStreamView view = new FeedStreamView(controller.get(), (AttributeSet) null);
        controller.get().setContentView(view);
        waitFor("first page", () -> view.getRefreshAdapter().getData().size() == 13);
        assertTrue(view.getRefreshAdapter().getData().get(0).getId().startsWith("c0-p"));
    }

    @Test
    public void restartNetworkChangeAndPageSelectionReloadAsTheCodeSays() {
        ISRecyclerAdapter adapter = open(nextChannel++);
        waitFor("first page", () -> adapter.getData().size() == 13);
        NewsDataBean first = adapter.getData().get(0);
        // A restart for index 1 is not for this page, which has index 0, so nothing reloads.
        EventBus.getDefault().postSticky(new EventBusHamal("home_restart", 1));
        idle();
        assertEquals(13, adapter.getData().size());  // another page's index
        // A restart for index 0 reloads, and the new 13 rows go above the old first row.
        EventBus.getDefault().postSticky(new EventBusHamal("home_restart", 0));
        waitFor("restart reload", () -> adapter.getData().size() == 26);
        assertEquals(first, adapter.getData().get(13));

        // A change to no network does not reload. A change to Wi-Fi loads 13 more rows on top.
        EventBus.getDefault().postSticky(new EventBusHamal("network_state_changed", Network.NETWORK_NO));
        idle();
        assertEquals(26, adapter.getData().size());
        EventBus.getDefault().postSticky(new EventBusHamal("network_state_changed", Network.NETWORK_WIFI));
        waitFor("network reload", () -> adapter.getData().size() == 39);
        assertEquals(first, adapter.getData().get(13));

        View empty = find(R.id.feed_empty_root);
        // After this tab event, the refresh view's height is MATCH_PARENT (-1), and its layout
        // params are a different object from the error view's.
        EventBus.getDefault().postSticky(new EventBusHamal("feed_stream_tab_selected", 0));
        idle();
        View refresh = find(R.id.is_view_infor_stream_wrv);
        assertEquals(-1, refresh.getLayoutParams().height);
        assertFalse(refresh.getLayoutParams() == empty.getLayoutParams());
    }
}
