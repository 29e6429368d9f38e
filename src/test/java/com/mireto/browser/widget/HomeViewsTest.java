/*
 * Builds a HomeRootView with header, news, top-bar and favourites layers, each a TransLayout given
 * start and end translations, and checks how gestures move them. A vertical drag slides the
 * header, news and top bar to their news offsets. A horizontal drag moves the header and news a
 * full width left and brings favourites in from the right. back2Normal and back2Home undo these
 * moves. The bezier listener records every direction and rate. Only while the rate is -1, it lets
 * the category list intercept (direction 5), or lets the pager scroll and the root intercept
 * (direction 6). A Workspace of sites seeded in the database is checked for taps, adding, drag
 * reordering and deletion.
 */
package com.mireto.browser.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.browser.utils.eventbus.EventBusHamal;
import com.mireto.browser.widget.favorite.DragController;
import com.mireto.browser.widget.favorite.DragLayer;
import com.mireto.browser.widget.favorite.Workspace;
import com.mireto.browser.widget.view.AbsBezierLayout;
import com.mireto.browser.widget.view.HomeRootView;
import com.mireto.browser.widget.view.InterceptRecyclerView;
import com.mireto.browser.widget.view.NewsViewPager;
import com.mireto.browser.widget.view.TransLayout;

import greendao.DBHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home views in a layout like the launcher's, wired the way BrowseHomeActivity.initView does.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {
    /**
     * Width, header height and top-bar height in pixels; every translation range and the root's
     * final distances are derived from these values.
     */
    private static final int W = 320, HEAD_H = 200, BAR_H = 50;
    private Activity activity;
    private HomeRootView root;
    private TransLayout head, news, topBar, favorite;
    private Workspace workspace;
    private DragLayer dragLayer;
    private final List<String> rates = new ArrayList<>();
    private EventBusHamal posted;

    @Before
    public void setUp() {
        // Three sites are stored before the views exist so the workspace loads them; the 1 matches
        // the getCookies(1) query made after deletion.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (String s : new String[]{"A", "B", "C"}) {
            db.insert(new CookieInfo(null, s, "", "http://" + s + ".test/", 1, "0", 0, "", "", 0L));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new HomeRootView(activity);
        // The header takes the top 200 px, news fills everything below y 200, and the top bar and
        // favourites overlay from y 0.
        head = add(root, new TransLayout(activity), HEAD_H, 0);
        final InterceptRecyclerView categories = new InterceptRecyclerView(activity);
        head.addView(categories);
        news = add(root, new TransLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, HEAD_H);
        final AbsBezierLayout bezier = new AbsBezierLayout(activity);
        news.addView(bezier);
        final NewsViewPager pager = new NewsViewPager(activity);
        bezier.addView(pager);
        topBar = add(root, new TransLayout(activity), BAR_H, 0);
        favorite = add(root, new TransLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, 0);
        dragLayer = new DragLayer(activity);
        favorite.addView(dragLayer);
        workspace = new Workspace(activity);
        dragLayer.addView(workspace);
        activity.setContentView(root);

        bezier.addScrollListener(new AbsBezierLayout.OnScrollListener() {
            @Override
            public void onScroll(int direction, float rate) {
                rates.add(direction + ":" + rate);
                // In these tests a vertical drag ends on direction 6 and a horizontal one on
                // direction 5; any other rate turns the flags back off.
                if (direction == 5) categories.setAllowIntercept(rate == -1.0F);
                if (direction == 6) {
                    pager.setCanScroll(rate == -1.0F);
                    root.setAllowIntercept(rate == -1.0F);
                }
            }
        });
        head.setTransYEnable(true);
        head.setTransXEnable(true);
        // In news mode the header rises 100 px, and for favourites it slides one full width left.
        head.initTranslationY(0, -100);
        head.initTranslationX(0, -W);
        topBar.setTransYEnable(true);
        // The top bar starts hidden at -50, just above the screen, and drops to 0.
        topBar.initTranslationY(-BAR_H, 0);
        news.setTransYEnable(true);
        news.setTransXEnable(true);
        news.initTranslationX(0, -W);
        // News rises by HEAD_H - BAR_H = 150 px, so its top moves from 200 to 50, directly under
        // the revealed 50 px top bar.
        news.initTranslationY(0, -HEAD_H + BAR_H);
        DragController controller = new DragController(activity, dragLayer);
        dragLayer.setup(controller);
        favorite.setTransXEnable(true);
        // Favourites start one width, 320 px, off to the right and slide to 0.
        favorite.initTranslationX(W, 0);
        // All four layers and the bezier layout follow the root's scroll state, so one gesture
        // moves them together.
        for (HomeRootView.OnScrollStateListener l : new HomeRootView.OnScrollStateListener[]{topBar, head, news, bezier, favorite}) {
            root.attachScrollStateListener(l);
        }
        // Gives the root its full travel in each direction: 320 horizontally and 200 vertically.
        root.setFinalDistance(W, HEAD_H);
        controller.addDropTarget(workspace);
        controller.addDragListener(root);
        // Runs 600 ms of main-looper time so layout and posted work finish before any test touches
        // the views.
        settle();
    }

    private static <T extends View> T add(ViewGroup parent, T child, int height, int top) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = top;
        parent.addView(child, lp);
        return child;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void touch(View view, float[][] points) {
        // Sends one gesture that shares a down time, with events 16 ms apart. The first point is
        // DOWN, the last is UP and the rest are MOVEs. Repeating the final point therefore holds
        // still before lifting, and a single point yields only a DOWN.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 16, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private String last() {
        return rates.get(rates.size() - 1);
    }

    @Test
    public void verticalDragEntersNewsModeAndBack2NormalLeavesIt() {
        // Drags up 140 px in total (40 px, then 100 px), holds and lifts; the root is still
        // animating when the touch ends.
        touch(root, new float[][]{{160, 300}, {160, 260}, {160, 160}, {160, 160}});
        assertTrue(root.isAnimating());
        settle();
        assertEquals(3, root.getMode());
        // A rate of -1 on direction 6 ends the entry, and through the listener it also enables
        // pager scrolling and root interception.
        assertEquals("6:-1.0", last());
        assertEquals(-100f, head.getTranslationY(), 0.01f);
        assertEquals(-HEAD_H + BAR_H, news.getTranslationY(), 0.01f);
        assertEquals(0f, topBar.getTranslationY(), 0.01f);

        // back2Normal returns to mode 0 with rate 0, putting the header and top bar back at their
        // start translations.
        root.back2Normal();
        settle();
        assertEquals(0, root.getMode());
        assertEquals("6:0.0", last());
        assertEquals(0f, head.getTranslationY(), 0.01f);
        assertEquals(-BAR_H, topBar.getTranslationY(), 0.01f);
    }

    @Test
    public void horizontalDragOpensFavouritesAndBack2HomeClosesThem() {
        // Swipes left 180 px, from x 300 to 120, along a fixed y; the header moves only sideways,
        // so its Y stays at 0.
        touch(root, new float[][]{{300, 300}, {260, 300}, {120, 300}, {120, 300}});
        settle();
        assertEquals(5, root.getMode());
        assertEquals("5:-1.0", last());
        assertEquals(0f, favorite.getTranslationX(), 0.01f);
        assertEquals(-W, head.getTranslationX(), 0.01f);
        assertEquals(0f, head.getTranslationY(), 0.01f);

        // back2Home closes favourites, sending them back one width to the right and reporting rate
        // 0 on direction 5.
        root.back2Home();
        settle();
        assertEquals(0, root.getMode());
        assertEquals("5:0.0", last());
        assertEquals(W, favorite.getTranslationX(), 0.01f);
    }

    private String title(int position) {
        // Reads a tile's title view; the add tile's title is empty.
        return ((TextView) workspace.getChildAt(position).findViewById(R.id.website_item_title)).getText().toString();
    }

    /**
     * Keeps the last event the default EventBus delivered while this test object was registered.
     */
    @Subscribe
    public void onEvent(EventBusHamal event) {
        posted = event;
    }

    @Test
    public void workspaceOpensAddsDragsAndDeletesSites() {
        // Three stored sites are followed by the add tile, whose title is empty.
        assertEquals(4, workspace.getChildCount());
        assertEquals("A", title(0));
        assertEquals("", title(3));

        // Registered only around the tap, so the captured event is the one the tap posts.
        EventBus.getDefault().register(this);
        workspace.getChildAt(1).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("feed_item_load_url", posted.getTag());
        assertEquals("http://B.test/", ((CookieInfo) posted.getMessage()).getUrl());

        // The add tile opens AddUrlActivity for a result instead of posting an event.
        workspace.getChildAt(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.mireto.browser.bookmark.AddUrlActivity", started.getComponent().getClassName());

        View a = workspace.getChildAt(0);
        // Long-pressing tile A turns on edit mode and starts dragging A.
        a.performLongClick();
        assertTrue(workspace.isEditableMode());
        View c = workspace.getChildAt(2);
        // Centre of C's tile, from its left and top relative to the workspace.
        float cx = c.getLeft() + c.getWidth() / 2f, cy = c.getTop() + c.getHeight() / 2f;
        // Dropping on C's centre leaves the order B, C, A and shows A's tile again.
        touch(dragLayer, new float[][]{{cx, cy}, {cx + 1, cy}, {cx + 1, cy}});
        assertEquals("B", title(0));
        assertEquals("A", title(2));
        assertEquals(View.VISIBLE, a.getVisibility());

        // Deleting slot 0 removes B from the screen and the database; the query then returns A
        // before C, while the screen shows C before A.
        workspace.getChildAt(0).findViewById(R.id.website_item_del_icon).performClick();
        assertEquals(3, workspace.getChildCount());
        assertEquals("C", title(0));
        List<CookieInfo> left = new DBHelper(activity).getCookies(1);
        assertEquals(2, left.size());
        assertEquals("A C", left.get(0).getTitle() + " " + left.get(1).getTitle());

        // A back press ends edit mode.
        workspace.onBackPressed();
        assertFalse(workspace.isEditableMode());
        // the add tile, now bound in a holder that showed a site, starts no edit
        workspace.getChildAt(2).performLongClick();
        assertFalse(workspace.isEditableMode());
    }
}
