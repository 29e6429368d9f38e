/*
 * Drives the favourites and history screen through its two pager pages. The favourites test saves
 * two bookmarks and works a row's popup menu: it sends one to the home page, deletes it, and edits
 * the other through the bookmark editor, whose result is fed back by hand. It then taps the
 * remaining row to load it. The history test inserts three timed entries on two days. It checks
 * the newest-first order, one date header per day, and the empty state after clearing.
 */
package com.mireto.browser.bookmark;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import greendao.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAndHistoryActivityTest {
    /**
     * Collects the message of each load-URL event while this test object is registered on the bus.
     */
    private final List<Object> loaded = new ArrayList<>();
    private DBHelper db;

    @Subscribe
    public void onEvent(EventBusHamal event) {
        if ("feed_item_load_url".equals(event.getTag())) {
            loaded.add(event.getMessage());
        }
    }

    @Before
    public void setUp() {
        // A fresh helper per test, used both to seed rows and to check what the screen wrote.
        db = new DBHelper(AppBase.getInstance());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Finds the page by the tag FragmentPagerAdapter gives the fragments it adds,
     * "android:switcher:" plus the pager id and position, so only pages already instantiated can
     * be found.
     */
    private static RecyclerView list(FragmentActivity screen, int page) {
        String tag = "android:switcher:" + R.id.bookmark_favorite_history_vp + ":" + page;
        return (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.bookmark_recyclerview);
    }

    private static String title(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.item_bookmark_tv_title)).getText().toString();
    }

    /**
     * Opens the row's more menu, then clicks the given item in the most recent popup window shown.
     */
    private static void menu(RecyclerView rv, int row, int item) {
        rv.getChildAt(row).findViewById(R.id.item_bookmark_more).performClick();
        shadowOf(AppBase.getInstance()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void favouritesOpenEditDeleteAndSendToHome() {
        BookmarkHelper.getInstance().saveUrlToFavorite(AppBase.getInstance(), "旧书签", "http://old.example/", "", "");
        BookmarkHelper.getInstance().saveUrlToFavorite(AppBase.getInstance(), "新书签", "http://new.example/", "", "");
        FavoriteAndHistoryActivity screen = Robolectric.buildActivity(FavoriteAndHistoryActivity.class).setup().get();
        final RecyclerView rv = list(screen, 0);
        await(() -> rv.getVisibility() == View.VISIBLE);
        // The newer favourite is expected first.
        assertEquals("新书签", title(rv, 0));
        assertEquals("旧书签", title(rv, 1));

        // send the newest to the home page, then delete it: the favourite goes, the home site stays
        menu(rv, 0, R.id.bookmark_pop_send);
        // Sending to the home page completes asynchronously, so the test polls the database.
        await(() -> db.isExistInWebsite("http://new.example/"));
        menu(rv, 0, R.id.bookmark_pop_del);
        // Deleting removes the favourite but, as checked next, not the home site made from it.
        assertEquals(1, db.getCookies(3, 10).size());
        assertTrue(db.isExistInWebsite("http://new.example/"));
        assertEquals(1, rv.getChildCount());

        // edit through the editor; the list shows the new title
        menu(rv, 0, R.id.bookmark_pop_edit);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // editor from that same intent.
        Intent editing = shadowOf(screen).getNextStartedActivity();
        assertEquals(1012, editing.getIntExtra(BookmarkConstant.BOOKMARK_TYPE_TAG, 0));
        BookmarkEditorActivity editor = Robolectric.buildActivity(BookmarkEditorActivity.class, editing).setup().get();
        ((TextView) editor.findViewById(R.id.bookmark_editor_site_title)).setText("改过的书签");
        editor.findViewById(R.id.bookmark_editor_save).performClick();
        await(editor::isFinishing);
        // Robolectric does not deliver activity results on its own. This hands the editor's result
        // code back so the list reloads with the new title.
        shadowOf(screen).receiveResult(editing, shadowOf(editor).getResultCode(), null);
        assertEquals("改过的书签", title(rv, 0));
        assertEquals("改过的书签", db.getCookies(3, 10).get(0).getTitle());

        // tapping the row loads the page and closes the screen
        EventBus.getDefault().register(this);
        try {
            rv.getChildAt(0).findViewById(R.id.item_bookmark_ll_web).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // After the delete, the only row left is the older bookmark, whose CookieInfo is the
        // event's message.
        assertEquals("http://old.example/", ((CookieInfo) loaded.get(0)).getUrl());
        assertTrue(screen.isFinishing());
    }

    private void history(String title, int day, int minute) {
        // Noon plus the given minutes, on the given day of one fixed month. The URL joins day and
        // minute, so the calls 1/0, 2/0 and 2/5 give three different URLs.
        long time = new GregorianCalendar(2026, Calendar.MARCH, day, 12, minute).getTimeInMillis();
        db.insert(new CookieInfo(null, title, "", "http://" + day + minute + ".example/", 4, "0", 0, "", "", time));
    }

    @Test
    public void historyHasADateHeaderPerDayAndClears() {
        history("前一天", 1, 0);
        history("当天早些", 2, 0);
        history("当天晚些", 2, 5);
        FavoriteAndHistoryActivity screen = Robolectric.buildActivity(FavoriteAndHistoryActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.bookmark_favorite_history_tablayout)).getChildAt(0);
        // The tab strip's first child holds one view per tab; index 1 is the history tab.
        tabs.getChildAt(1).performClick();
        final RecyclerView rv = list(screen, 1);
        await(() -> rv.getVisibility() == View.VISIBLE);
        assertEquals("当天晚些", title(rv, 0));
        assertEquals("前一天", title(rv, 2));
        int[] headers = new int[3];
        for (int i = 0; i < 3; i++) {
            headers[i] = rv.getChildAt(i).findViewById(R.id.item_bookmark_date).getVisibility();
        }
        // Only the first row of each day shows a date header. The two entries on day 2 share one,
        // and day 1 gets its own.
        assertArrayEquals(new int[]{View.VISIBLE, View.GONE, View.VISIBLE}, headers);

        View clear = screen.findViewById(R.id.bookmark_favorite_history_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        // Runs the main-looper work the clear posted before the database and views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getCookies(4, 10).isEmpty());
        assertEquals(View.GONE, rv.getVisibility());
        TextView empty = (TextView) ((View) rv.getParent()).findViewById(R.id.bookmark_no_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.bookmark_no_history), empty.getText().toString());
        // With no history left, the clear button hides along with the list.
        assertEquals(View.GONE, clear.getVisibility());
    }
}
