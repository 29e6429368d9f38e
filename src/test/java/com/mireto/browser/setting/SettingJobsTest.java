/*
 * Drives the settings screens in Robolectric and checks the effects each one has: switch values
 * stored in DataKeeper, sticky EventBusHamal events, started activities, toasts, dialogs, database
 * rows, files and cookies. Screens opened through start are recorded in started so that
 * clearEvents can run each one through pause, stop and destroy after the test. clearEvents also
 * removes all sticky events, because lastEvent reads the sticky EventBusHamal and would otherwise
 * see one left by an earlier test. Tests that talk to the network start StubServer and load its
 * config before they open a screen, then poll with await until the background result shows up.
 */
package com.mireto.browser.setting;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.data.proto.feedback.FeedbackClassifyRsp;
import com.mireto.browser.download.service.XDownloadService;
import com.mireto.browser.http.ServerTests;
import com.mireto.browser.setting.fontbar.FontSelectBar;
import com.mireto.browser.setting.ui.AboutActivity;
import com.mireto.browser.setting.ui.ClearCacheActivity;
import com.mireto.browser.setting.ui.FeedBackActivity;
import com.mireto.browser.setting.ui.NightPopWindow;
import com.mireto.browser.setting.ui.SettingActivity;
import com.mireto.browser.setting.ui.SettingFontActivity;
import com.mireto.browser.upgrade.widget.UpgradeSelfDialog;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.f2core.F2WebConfig;
import com.mireto.utils.DataKeeper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import greendao.DBHelper;
import stubserver.ApiRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * Taken from RuntimeEnvironment in setUp for each test, and used to read started services and
     * popup windows through its shadow.
     */
    private Application app;
    /**
     * Reads back the values the screens store, through the same DataKeeper API, so a test can
     * check what a switch or a font step persisted.
     */
    private DataKeeper keeper;
    /**
     * Holds every controller built by start, and the one the pause test builds by hand, so each
     * can be torn down in clearEvents.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        keeper = new DataKeeper(app);
    }

    @After
    public void clearEvents() {
        // Ends each screen in lifecycle order so that no activity from one test stays resumed into
        // the next.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Without this, a sticky event from one test would still be returned by lastEvent in the
        // next test and could make a null check fail.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Starts the screen as the host does; it is destroyed after the test. */
    private <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Idles the main looper after the click so that posted runnables, handler messages and toasts
     * caused by the click have run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing has been posted as sticky since the last removeAllStickyEvents,
     * and this is how the switch test proves a switch posts nothing.
     */
    private static EventBusHamal lastEvent() {
        return EventBus.getDefault().getStickyEvent(EventBusHamal.class);
    }

    @Test
    public void switchesAreKeptAndPostedAndRowsOpenTheirScreens() {
        SettingActivity screen = start(SettingActivity.class);
        // The switches, keys and tags arrays line up by index. A null tag means the switch stores
        // its value but posts no event.
        int[] switches = {R.id.setting_no_switch, R.id.setting_no_picture_switch, R.id.setting_no_code_switch,
                R.id.setting_software, R.id.setting_filter_ads};
        String[] keys = {"web_code_trace", "no_img_mode", "savepassword", "layer_software", "filter_ads"};
        String[] tags = {"setting_no_trace", "setting_no_img", "setting_save_psw", null, null};
        for (int i = 0; i < switches.length; i++) {
            // Cleared before each click so that lastEvent reflects only the switch just pressed.
            EventBus.getDefault().removeAllStickyEvents();
            click(screen, switches[i]);
            assertTrue(keys[i], keeper.getBool(keys[i]));
            if (tags[i] != null) {
                assertEquals(tags[i], lastEvent().getTag());
                assertEquals(Boolean.TRUE, lastEvent().getMessage());
            } else {
                assertNull(lastEvent());
            }
        }
        // This is checked after the loop, so it also proves that none of the later switches
        // replaced the toast shown by the no-picture switch.
        assertEquals("无图模式仅在数据流量环境下生效", ShadowToast.getTextOfLatestToast());
        // A second click on the save-password switch turns it off. The stored value and the posted
        // message both follow the new state.
        click(screen, R.id.setting_no_code_switch);
        assertFalse(keeper.getBool("savepassword"));
        assertEquals(Boolean.FALSE, lastEvent().getMessage());

        // A new SettingActivity has to read its checked states back from storage, so this confirms
        // the values were persisted and not only held in the first screen.
        SettingActivity again = start(SettingActivity.class);
        assertTrue(((android.widget.Switch) again.findViewById(R.id.setting_no_switch)).isChecked());
        assertFalse(((android.widget.Switch) again.findViewById(R.id.setting_no_code_switch)).isChecked());

        int[] rows = {R.id.net_font_RL, R.id.set_clear_RL, R.id.set_feeback_RL, R.id.set_about_RL};
        Class<?>[] screens = {SettingFontActivity.class, ClearCacheActivity.class, FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(again, rows[i]);
            // getNextStartedActivity consumes each intent, so every pass sees only the activity
            // that its own row started.
            assertEquals(screens[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void checkUpdateSaysNewestOrShowsTheUpgradeDialog() {
        // The server and its config have to be loaded before the screen opens, so that the screen
        // sends its request to the server.
        StubServer.start();
        ServerTests.loadConfig();
        SettingActivity screen = start(SettingActivity.class);
        // Reset in finally so that the route is restored for later steps even when the await times
        // out.
        ApiRoutes.get().setWithdrawn("4", true);
        try {
            click(screen, R.id.set_check_RL);
            await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiRoutes.get().setWithdrawn("4", false);
        }
        // More than a second passes on the real clock and two seconds on the main looper before
        // the second tap.
        SystemClock.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(screen, R.id.set_check_RL);
        // The update check starts XDownloadService instead of showing the dialog directly.
        // Robolectric does not run started services, so the test builds the service from the
        // captured intent and calls onStartCommand itself.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent command = shadowOf(app).getNextStartedService();
        XDownloadService service = Robolectric.buildService(XDownloadService.class, command).create().get();
        service.onStartCommand(command, 0, 1);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeSelfDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The size label has to mention the version the server offers, and this ties the dialog to
        // that server answer.
        assertTrue(((TextView) dialog.findViewById(R.id.upgrade_size_tv)).getText().toString().contains("1.4.0"));
        service.onDestroy();
    }

    @Test
    public void choosingAFontStepStoresAndPostsTheTextZoom() {
        SettingFontActivity screen = start(SettingFontActivity.class);
        TextView preview = screen.findViewById(R.id.textView);
        // unset: the standard step, as new web views read it
        assertEquals(16f * preview.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.1f);
        FontSelectBar bar = screen.findViewById(R.id.font_bar);
        // The press goes down at the middle of the bar and comes up at its right edge, which
        // selects the last step, index 4. That step stores zoom 140, posts it, and sets the
        // preview to 24sp instead of the 16sp it has when nothing is set.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        assertEquals(4, bar.getThumbIndex());
        assertEquals(140, keeper.getInt("fontsize"));
        assertEquals("setting_font_size", lastEvent().getTag());
        assertEquals(140, lastEvent().getMessage());
        assertEquals(24f * preview.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.1f);

        // A new screen has to place the thumb from the stored font size.
        SettingFontActivity again = start(SettingFontActivity.class);
        assertEquals(4, ((FontSelectBar) again.findViewById(R.id.font_bar)).getThumbIndex());
    }

    /**
     * Builds a history-table row with the same title and URL. The type decides which clear option
     * removes it.
     */
    private static CookieInfo row(String url, int type) {
        CookieInfo info = new CookieInfo();
        info.setTitle(url);
        info.setUrl(url);
        info.setType(type);
        return info;
    }

    @Test
    public void clearDataRemovesOnlyTheCheckedKinds() throws Exception {
        DBHelper db = new DBHelper(app);
        db.insert(row("http://history.example/", 4));
        db.insert(row("http://input.example/", 5));
        db.insert(row("http://favourite.example/", 3));
        File cached = new File(app.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        CookieManager.getInstance().setCookie("http://site.example/", "a=1");

        ClearCacheActivity screen = start(ClearCacheActivity.class);
        // Pressing clear with nothing checked gives only the prompt toast and removes nothing.
        click(screen, R.id.set_check_btn);
        assertEquals("请勾选", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.set_history_RL);
        click(screen, R.id.set_cache_RL);
        click(screen, R.id.set_check_btn);
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        // Clearing is checked with await because it finishes after the toast. Rows of types 5 and
        // 3 and the cookie have to survive this first pass.
        await(() -> db.getCookies(4).isEmpty() && !cached.exists());
        assertEquals(1, db.getCookies(5).size());
        assertEquals(1, db.getCookies(3).size());
        assertEquals("a=1", CookieManager.getInstance().getCookie("http://site.example/"));

        // These clicks toggle the rows again before the second clear, which has to remove the type
        // 5 row and the cookie.
        click(screen, R.id.set_history_RL);
        click(screen, R.id.set_cache_RL);
        click(screen, R.id.set_input_RL);
        click(screen, R.id.set_cookie_RL);
        click(screen, R.id.set_check_btn);
        await(() -> db.getCookies(5).isEmpty() && CookieManager.getInstance().getCookie("http://site.example/") == null);
        // The type 3 row outlives both passes.
        assertEquals(1, db.getCookies(3).size());
    }

    @Test
    public void feedbackTypesComeFromTheServerAndAFullFormIsSent() {
        StubServer.start();
        ServerTests.loadConfig();
        FeedBackActivity screen = start(FeedBackActivity.class);
        Spinner spinner = screen.findViewById(R.id.setting_spinner);
        // The spinner holds five entries only after the server's feedback types have arrived.
        await(() -> spinner.getAdapter().getCount() == 5);
        assertEquals("广告太多", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());

        // Sending with empty content is refused with a toast, and the screen stays open.
        click(screen, R.id.feedback_send_btn);
        assertEquals("您当前反馈内容为空，请输入内容！", ShadowToast.getTextOfLatestToast());

        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(R.id.fedbck_content_et)).setText("页面打不开");
        ((TextView) screen.findViewById(R.id.set_about_contact_edit)).setText("qq 10001");
        click(screen, R.id.feedback_send_btn);
        // The screen finishes itself once the send succeeds, so waiting for that means the server
        // has received the form.
        await(screen::isFinishing);
        List<JsonObject> got = ApiRoutes.get().feedbacks();
        JsonObject last = got.get(got.size() - 1);
        // The type id sent is the one the server's list gives for spinner entry 1.
        assertEquals("12", last.get("type_id").getAsString());
        assertEquals("页面打不开", last.get("content").getAsString());
        assertEquals("qq 10001", last.get("contact").getAsString());
        assertEquals("您的问题反馈已提交成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The feedback types arrive first while the screen is paused: dropped then, shown once it is resumed. */
    @Test
    public void feedbackTypesSentAfterAPauseReachTheResumedScreen() {
        AppBase.getInstance().setApiInfo("url_feedback_classify", new ApiInfo("url_feedback_classify", "http://127.0.0.1:1/"));
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        started.add(controller);
        Spinner spinner = controller.get().findViewById(R.id.setting_spinner);
        FeedbackClassifyRsp types = new Gson().fromJson("{\"data\":" + StubServer.data("feedback_types.json") + "}",
                FeedbackClassifyRsp.class);
        controller.pause();
        // Message 0 carries the parsed types, the same as a server answer would.
        controller.get().getHandler().obtainMessage(0, types).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Seven entries means the spinner still has its list from before any types arrived, so the
        // message sent while paused was not applied.
        assertEquals(7, spinner.getAdapter().getCount());
        controller.resume();
        controller.get().getHandler().obtainMessage(0, types).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, spinner.getAdapter().getCount());
    }

    @Test
    public void aboutShowsTheVersionAndTheUserAgentDialog() {
        AboutActivity screen = start(AboutActivity.class);
        // The version label is checked against a fixed string, and the config info row starts
        // hidden.
        assertEquals("1.3.3", ((TextView) screen.findViewById(R.id.setting_about_version)).getText().toString());
        assertEquals(screen.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.setting_about)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.config_info).getVisibility());

        // An empty user agent makes the dialog show its placeholder text instead of a UA.
        F2WebConfig.F2WEBCORE_USER_AGENT = "";
        click(screen, R.id.set_about_RL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.ua_title), ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        assertEquals("暂无UA信息", ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        // The confirm button has to close the dialog.
        dialog.findViewById(R.id.dialog_sure_Btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dayNightSwitchStoresTheThemeAndRecoloursTheScreen() {
        SettingActivity screen = start(SettingActivity.class);
        TextView title = screen.findViewById(R.id.caption_title);
        // The night switch is reached through the bottom menu, which is shown over the screen's
        // content view.
        BottomPopWindow menu = BottomPopWindow.showAtLocation(screen, (android.view.ViewGroup) screen.findViewById(android.R.id.content));
        assertTrue(menu.isShowing());
        clickInMenu(R.id.menu_night);
        // Theme 2 is stored for night, and the screen's title changes colour at once, without
        // being recreated.
        assertEquals(2, keeper.getInt("theme"));
        assertEquals(screen.getColor(R.color.ui_night_text), title.getCurrentTextColor());
        // The menu is still showing after 1000 ms and is gone by 1300 ms, so it closes after a
        // delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(menu.isShowing());

        // The menu is opened a second time with a null parent. Pressing night again switches back
        // to theme 1 and the day text colour.
        BottomPopWindow.showAtLocation(screen, null);
        clickInMenu(R.id.menu_night);
        assertEquals(1, keeper.getInt("theme"));
        assertEquals(screen.getColor(R.color.ui_day_text), title.getCurrentTextColor());

        // a night window made without a menu closes only itself
        NightPopWindow alone = new NightPopWindow(screen);
        alone.showPopupWindow();
        // A night window made on its own closes within the same 1300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(alone.isShowing());
    }

    private void clickInMenu(int id) {
        // Finds the menu item in the most recently shown popup window, which has to be the bottom
        // menu opened just before.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }
}
