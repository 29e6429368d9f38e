/*
 * Checks that ActivityHelper.startActivity, given a request code and a Bundle, launches the target
 * for a result with the Bundle's values as extras. The caller's shadow records the started intent.
 * The target is then built from that same intent, so its onCreate reads the values back.
 */
package com.mireto.browser.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    /**
     * Minimal target that copies the "title" extra in onCreate, so the test can read what the
     * launch delivered.
     */
    public static class TargetActivity extends Activity {
        String title;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            title = getIntent().getExtras().getString("title");
        }
    }

    @Test
    public void startWithDataStartsForResultWithTheBundleAsExtras() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("title", "推荐");

        ActivityHelper.getHelper().startActivity(caller, TargetActivity.class, 400, bundle);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(400, started.requestCode);
        assertEquals(TargetActivity.class.getName(), started.intent.getComponent().getClassName());
        // Creating the target from the recorded intent runs its onCreate, which shows that the
        // extras survived the launch.
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class, started.intent).create().get();
        assertEquals("推荐", target.title);
    }
}
