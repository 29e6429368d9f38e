/*
 * Seeds one home site and two history rows, opens the add-site screen, and checks two of its tabs.
 * Rows whose URL is already a home site show their added marker as selected. Tapping an unselected
 * row adds that site and selects its marker, while tapping an added row only shows the
 * already-added toast. The helpers tab and box find a page's list and a row's marker by title.
 */
package com.mireto.browser.bookmark;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.http.ServerTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import greendao.DBHelper;
import stubserver.StubServer;

/**
 * The tabs of the add-site screen, in AddUrlActivity started as AddUrlActivity.startAddUrlActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddUrlTabsTest {

    /**
     * Takes the page's fragment from the pager adapter by position and waits until its list is
     * visible before rows are read.
     */
    private static RecyclerView tab(AddUrlActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.add_url_vp);
        final RecyclerView rv = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.bookmark_recyclerview);
        await(() -> rv.getVisibility() == View.VISIBLE);
        return rv;
    }

    /**
     * Searches only rows currently laid out as children, matching the title exactly, and fails
     * with an AssertionError when no row has it.
     */
    private static View box(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.item_bookmark_tv_title)).getText().toString())) {
                return row.findViewById(R.id.item_bookmark_added);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void tabsMarkHomeSitesAndAddTheTappedOne() {
        // The hot-site list comes from the stub server, so it must be running and the config
        // loaded before the screen opens.
        StubServer.start();
        ServerTests.loadConfig();
        DBHelper db = new DBHelper(AppBase.getInstance());
        // Type 1 marks a home site and type 4 a history entry. 知乎首页 shares the home site's URL
        // while 豆瓣首页 does not, which is why only the first is expected to show as added.
        db.insert(new CookieInfo(null, "知乎", "", "https://www.zhihu.com", 1, "0", 0, "", "", 1L));
        db.insert(new CookieInfo(null, "知乎首页", "", "https://www.zhihu.com", 4, "0", 0, "", "", 1L));
        db.insert(new CookieInfo(null, "豆瓣首页", "", "https://m.douban.com", 4, "0", 0, "", "", 2L));

        Intent intent = new Intent().setClass(AppBase.getInstance(), AddUrlActivity.class);
        AddUrlActivity activity = Robolectric.buildActivity(AddUrlActivity.class, intent).setup().get();
        RecyclerView hot = tab(activity, 0);
        assertEquals(3, hot.getChildCount());
        assertTrue(box(hot, "知乎").isSelected());
        final View bilibili = box(hot, "哔哩哔哩");
        assertFalse(bilibili.isSelected());
        bilibili.performClick();
        // The add finishes asynchronously, so the test polls the marker before checking the
        // database.
        await(bilibili::isSelected);
        assertTrue(db.isExistInWebsite("https://m.bilibili.com"));
        box(hot, "知乎").performClick();
        // Tapping a site that is already a home site adds nothing and shows the already-added
        // toast instead.
        assertEquals(AppBase.getInstance().getString(R.string.bookmark_add_url_added), ShadowToast.getTextOfLatestToast());

        RecyclerView history = tab(activity, 2);
        assertTrue(box(history, "知乎首页").isSelected());
        final View douban = box(history, "豆瓣首页");
        assertFalse(douban.isSelected());
        douban.performClick();
        await(douban::isSelected);
        assertTrue(db.isExistInWebsite("https://m.douban.com"));
        // Adding from the history tab leaves both type 4 rows in place.
        assertEquals(2, db.getCookies(4, 10).size());
    }
}
