/*
 * Checks the caption screen base by subclassing it in TitledScreen. The subclass sets a stock
 * list-item layout as content, a title, and a left icon that finishes the screen, and it records
 * the tag of each event its handler receives. The test posts a sticky event before building the
 * activity. It then checks the title text, the inflated content, the hidden right icon, the
 * replayed event, and that the left icon closes the screen.
 */
package com.mireto.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.browser.utils.eventbus.EventBusHamal;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptionActivityTest {

    public static class TitledScreen extends CaptionActivity {
        /**
         * Filled as events are handled and read by the test once setup returns.
         */
        final List<String> tags = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getConfig().setContentLayout(android.R.layout.simple_list_item_1)
                    .setTitleText("设置中心")
                    .setLeftIcon(android.R.drawable.ic_menu_revert).setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).build();
        }

        @Override
        public void onEventMainThread(EventBusHamal event) {
            // Calls the base handler first so whatever the base screen does with the event still
            // happens.
            super.onEventMainThread(event);
            tags.add(event.getTag());
        }
    }

    @After
    public void clearEvents() {
        // Sticky events live on the process-wide default bus, so without this one would reach
        // screens built in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void captionScreenShowsTitleAndContentAndLeftIconFinishesIt() {
        // Posted sticky before the screen exists, so the screen only sees it because the bus
        // replays sticky events when a subscriber registers.
        EventBus.getDefault().postSticky(new EventBusHamal("setting_font_size", 125));
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();

        View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("设置中心", ((TextView) root.findViewById(R.id.caption_title)).getText().toString());
        assertNotNull(root.findViewById(android.R.id.text1));
        // TitledScreen configures no right icon, so the test expects that view to stay GONE.
        assertEquals(View.GONE, root.findViewById(R.id.caption_right_icon).getVisibility());
        // the sticky event posted before the screen existed reaches its override
        assertEquals("[setting_font_size]", screen.tags.toString());

        root.findViewById(R.id.caption_left_icon).performClick();
        assertTrue(screen.isFinishing());
    }
}
