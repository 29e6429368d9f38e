/*
 * Drives the bookmark editor in its two modes, chosen by the type extra that open puts on the
 * intent. Edit mode gets a saved favourite through BookmarkHelper and shows its title. On save it
 * writes the new title and a URL completed with an http scheme, then finishes with RESULT_OK. Add
 * mode starts with an http prefix in the URL field. It rejects an empty title and an invalid URL
 * with toasts while staying open, and on valid input adds a home site.
 */
package com.mireto.browser.bookmark;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.CookieInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import greendao.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class BookmarkEditorActivityTest {

    private static BookmarkEditorActivity open(int type) {
        Intent intent = new Intent(AppBase.getInstance(), BookmarkEditorActivity.class)
                .putExtra(BookmarkConstant.BOOKMARK_TYPE_TAG, type);
        return Robolectric.buildActivity(BookmarkEditorActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields and taps save; the caller checks the outcome through toasts, finishing, or
     * the database.
     */
    private static void save(BookmarkEditorActivity editor, String title, String url) {
        ((TextView) editor.findViewById(R.id.bookmark_editor_site_title)).setText(title);
        ((TextView) editor.findViewById(R.id.bookmark_editor_site_url)).setText(url);
        editor.findViewById(R.id.bookmark_editor_save).performClick();
    }

    private static String toast(int resId) {
        return AppBase.getInstance().getString(resId);
    }

    @Test
    public void editSavesTitleAndUrlAndAddChecksBeforeAddingAHomeSite() {
        DBHelper db = new DBHelper(AppBase.getInstance());
        BookmarkHelper.getInstance().saveUrlToFavorite(AppBase.getInstance(), "书签", "http://a.example/", "", "");
        // Reads back the favourite just saved (type 3, limit 1) and hands it to the editor before
        // the screen opens.
        BookmarkHelper.getInstance().setEditorCookieInfo(db.getCookies(3, 1).get(0));
        final BookmarkEditorActivity edit = open(BookmarkConstant.BOOKMARK_TYPE_EDIT_WEBSITE);
        assertEquals("书签", ((TextView) edit.findViewById(R.id.bookmark_editor_site_title)).getText().toString());
        // The URL has no scheme, and the assertion on the saved row expects the editor to add the
        // http prefix.
        save(edit, "新书签", "b.example/page");
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        CookieInfo saved = db.getCookies(3, 1).get(0);
        assertEquals("新书签", saved.getTitle());
        assertEquals("http://b.example/page", saved.getUrl());

        final BookmarkEditorActivity add = open(BookmarkConstant.BOOKMARK_TYPE_ADD_WEBSITE);
        assertEquals("http://", ((TextView) add.findViewById(R.id.bookmark_editor_site_url)).getText().toString());
        save(add, "", "http://c.example/");
        assertEquals(toast(R.string.bookmark_editor_save_no_title), ShadowToast.getTextOfLatestToast());
        save(add, "自定义", "no address");
        assertEquals(toast(R.string.bookmark_editor_save_err_url), ShadowToast.getTextOfLatestToast());
        // Neither rejected save closes the screen, so the same editor is reused for the valid
        // attempt.
        assertFalse(add.isFinishing());
        save(add, "自定义", "http://c.example/");
        await(add::isFinishing);
        assertEquals(toast(R.string.bookmark_editor_define_success), ShadowToast.getTextOfLatestToast());
        // Looks up the new row by URL as type 1, the home-site type; sites the user defines are
        // expected with kids type "0".
        List<CookieInfo> home = db.getCookieList("http://c.example/", 1);
        assertEquals("自定义", home.get(0).getTitle());
        assertEquals("0", home.get(0).getKidsType());
    }
}
