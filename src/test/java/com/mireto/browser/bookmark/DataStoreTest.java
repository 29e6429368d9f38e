/*
 * Exercises the bookmark data layer against the stub server and the local database. The first test
 * sends the five site-list requests and gathers each answer under its request name. It checks the
 * cached classify and portal strings, then turns the website list into home tiles through
 * AsyncTaskForWebSite, which also stores them as type 1 rows. The second test records history with
 * and without traceless mode, saves a favourite, and clears history. The third checks the channels
 * a fresh install starts with.
 */
package com.mireto.browser.bookmark;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mireto.browser.app.AppBase;
import com.mireto.browser.bookmark.async.AsyncTaskForWebSite;
import com.mireto.browser.bookmark.imp.IWebSiteRequest;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.data.bean.WebsitInfo;
import com.mireto.browser.http.ServerTests;
import com.mireto.browser.http.require.website.IWebsitesRequestCallback;
import com.mireto.browser.http.require.website.WebsitesRequest;
import com.mireto.browser.model.favorite.FavoriteShortcutInfo;
import com.mireto.browser.model.favorite.ItemInfo;
import com.mireto.utils.DataKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import greendao.DBChannelHelper;
import greendao.DBHelper;
import okhttp3.Call;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Test
    public void siteListsLoadAndRecommendedSitesBecomeHomeSites() {
        StubServer.start();
        ServerTests.loadConfig();
        final AppBase app = AppBase.getInstance();
        final Map<String, List<WebsitInfo>> lists = new HashMap<>();
        // Each callback stores its list under its own name, so the map reaches five entries only
        // when every request has answered. An error fails the test from inside the callback.
        class Cb implements IWebsitesRequestCallback {
            final String name;

            Cb(String name) {
                this.name = name;
            }

            @Override
            public void onSuccess(List<WebsitInfo> list, int id) {
                lists.put(name, list);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        }
        new WebsitesRequest(app, new Cb("hot")).sendHotSiteRequest();
        new WebsitesRequest(app, new Cb("ad")).sendAdWidgetRequest();
        new WebsitesRequest(app, new Cb("classify")).sendClassifyRequest();
        new WebsitesRequest(app, new Cb("portal")).sendPortalRequest();
        new WebsitesRequest(app, new Cb("website")).sendWebsiteRequest();
        // A request answered twice would only overwrite its own entry, so the count never passes
        // five early.
        await(() -> lists.size() == 5);
        assertEquals("哔哩哔哩", lists.get("hot").get(0).getName());
        assertEquals("年货节", lists.get("ad").get(0).getName());
        assertEquals("网易", lists.get("portal").get(0).getName());
        DataKeeper keeper = new DataKeeper(app);
        // The classify and portal answers are also kept as strings in DataKeeper under these keys;
        // the test only checks that known names appear.
        assertTrue(keeper.getString("classify.info.v2").contains("小说"));
        assertTrue(keeper.getString("port.info.v2").contains("搜狐"));

        // Holds the tile list set by the task's callback so the polling lambda can see it.
        final AtomicReference<ArrayList<ItemInfo>> tiles = new AtomicReference<>();
        new AsyncTaskForWebSite(app, lists.get("website"), AsyncTaskForWebSite.TYPE_WEBSITE, new IWebSiteRequest() {
            @Override
            public void onSuccessForFavorite(ArrayList<ItemInfo> list) {
                tiles.set(list);
            }
        }).execute();
        await(() -> tiles.get() != null);
        List<String> titles = new ArrayList<>();
        for (ItemInfo item : tiles.get()) {
            titles.add(((FavoriteShortcutInfo) item).getDescription());
        }
        // Tiles keep the order of the website list, read from each shortcut's description.
        assertEquals("[百度, 携程, 美团]", titles.toString());
        List<CookieInfo> rows = new DBHelper(app).getCookies(1);
        assertEquals(3, rows.size());
        // Sites added from the website list are stored with kids type "2", unlike the "0" a
        // user-defined site gets.
        assertEquals("2", rows.get(0).getKidsType());
    }

    @Test
    public void historyAndFavouritesAreWrittenAndHistoryCleared() {
        AppBase app = AppBase.getInstance();
        BookmarkHelper helper = BookmarkHelper.getInstance();
        DBHelper db = new DBHelper(app);
        helper.saveToHistory(app, new CookieInfo(null, "新闻", null, "http://news.example/a", null, null, null,
                "collect_type_site", null, null));
        // While traceless mode is on, the second visit is not recorded, so history holds only the
        // first URL.
        app.setTraceless(true);
        helper.saveToHistory(app, new CookieInfo(null, "无痕", null, "http://news.example/b", null, null, null,
                "collect_type_site", null, null));
        app.setTraceless(false);
        helper.saveUrlToFavorite(app, "收藏页", "http://news.example/c", null, "");

        List<CookieInfo> history = db.getCookies(4);
        assertEquals(1, history.size());
        assertEquals("http://news.example/a", history.get(0).getUrl());
        assertEquals("收藏页", db.getCookies(3).get(0).getTitle());

        // Clears only type 4 rows; the type 3 favourite is counted again afterwards to show it
        // survives.
        helper.clearHistoryList(app);
        assertTrue(db.getCookies(4).isEmpty());
        assertEquals(1, db.getCookies(3).size());
    }

    @Test
    public void newInstallHasDefaultChannels() {
        DBChannelHelper helper = new DBChannelHelper(AppBase.getInstance());
        List<AbsChannel> channels = helper.getSubscribedList();
        assertEquals(10, channels.size());
        // getId returns a boxed value, cast so assertEquals compares longs.
        assertEquals(0L, (long) channels.get(0).getId());
        assertEquals("推荐", channels.get(0).getName());
        AbsChannel sports = helper.getChannelById(6);
        assertEquals("体育", sports.getName());
        assertEquals("1002", sports.getCode());
        // The channel with id 6 is expected fifth in the subscribed order.
        assertEquals(4, channels.indexOf(sports));
    }
}
