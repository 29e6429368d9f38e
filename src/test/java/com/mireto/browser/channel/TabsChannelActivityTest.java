/*
 * Checks the channel screen, started for a result from a plain activity the way the home screen
 * starts it. In edit mode, tapping a subscribed channel moves it to the other list. Leaving with
 * back then posts a change event followed by a choose event carrying -1. The database then shows
 * the channel unsubscribed, with 推荐 still first. Outside edit mode, tapping a channel finishes the
 * screen and posts only a choose event with that channel's id. Every event on the default bus is
 * recorded between setUp and tearDown.
 */
package com.mireto.browser.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.utils.activity.ActivityHelper;
import com.mireto.browser.utils.eventbus.EventBusHamal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import greendao.DBChannelHelper;

@RunWith(RobolectricTestRunner.class)
public class TabsChannelActivityTest {
    /**
     * Holds every event posted while this test is registered, in delivery order.
     */
    private final List<EventBusHamal> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusHamal event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Starts the channel screen for a result as the home screen does (request 400, extra "title"). */
    private static TabsChannelActivity start(String title) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ActivityHelper.getHelper().startActivity(home, TabsChannelActivity.class, 400, bundle);
        // The recorded intent carries the bundle built above, so the screen is built with the same
        // extras and its request code can be checked.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(400, started.requestCode);
        return Robolectric.buildActivity(TabsChannelActivity.class, started.intent).setup().get();
    }

    /**
     * Looks only at laid-out rows and returns null when the name is missing, which lets the test
     * also assert that a channel is absent.
     */
    private static View channel(Activity screen, int listId, String name) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.channel_name);
            if (name.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    private static List<String> names(List<AbsChannel> channels) {
        List<String> names = new ArrayList<>();
        for (AbsChannel c : channels) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void unsubscribingPostsTheChangeAndPickingPostsTheChannelId() {
        DBChannelHelper helper = new DBChannelHelper(AppBase.getInstance());
        assertTrue(names(helper.getSubscribedList()).contains("社会"));

        TabsChannelActivity screen = start("推荐");
        screen.findViewById(R.id.channel_edit).performClick();
        // 推荐 is tapped in edit mode too; the later checks expect it still subscribed and first.
        channel(screen, R.id.channel_subscribed, "推荐").performClick();
        channel(screen, R.id.channel_subscribed, "社会").performClick();
        assertTrue(channel(screen, R.id.channel_others, "社会") != null);
        screen.findViewById(R.id.channel_back).performClick();

        assertTrue(screen.isFinishing());
        // The order is fixed: the change event comes before the choose event.
        assertEquals(2, events.size());
        assertEquals("tip_channel_change", events.get(0).getTag());
        assertEquals("tip_channel_choose", events.get(1).getTag());
        assertEquals(Long.valueOf(-1), events.get(1).getMessage());
        List<String> subscribed = names(helper.getSubscribedList());
        assertFalse(subscribed.contains("社会"));
        assertEquals("推荐", subscribed.get(0));
        assertEquals(names(helper.getUnsubscribedList()), Collections.singletonList("社会"));

        events.clear();
        screen = start("推荐");
        // The new screen reloads from the database, so the unsubscribed channel no longer appears
        // in the subscribed list.
        assertTrue(channel(screen, R.id.channel_subscribed, "社会") == null);
        channel(screen, R.id.channel_subscribed, "财经").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, events.size());
        assertEquals("tip_channel_choose", events.get(0).getTag());
        // 8 is the id the test expects for 财经 in the default channel data.
        assertEquals(Long.valueOf(8), events.get(0).getMessage());
    }
}
