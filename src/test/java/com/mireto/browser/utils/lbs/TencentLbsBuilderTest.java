/*
 * Drives the location builder through its callback in two cases: with the lbs.city and
 * lbs.district system properties set, and with neither set. Location permissions are granted
 * before each test. Each callback is recorded as a string in one list, so a test can assert both
 * what arrived and how many times.
 */
package com.mireto.browser.utils.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TencentLbsBuilderTest {
    private final List<String> results = new ArrayList<>();
    private final ILbsCallback callback = new ILbsCallback() {
        @Override
        public void onSuccess(String city, String district) {
            results.add(city + "/" + district);
        }

        @Override
        public void onError(String errorMsg) {
            results.add("error: " + errorMsg);
        }
    };

    @Before
    public void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse permissions are granted, so a failure in the second test is not a
        // permission failure.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void clearSetting() {
        // System properties are JVM-wide and outlive a test, so both are cleared to keep one
        // test's location out of the next.
        System.clearProperty("lbs.city");
        System.clearProperty("lbs.district");
    }

    @Test
    public void locationLookupReportsTheCityOnce() {
        System.setProperty("lbs.city", "杭州市");
        System.setProperty("lbs.district", "西湖区");
        new TencentLbsBuilder(RuntimeEnvironment.getApplication()).setLbsCallback(callback).registerLbsSdk();
        // Runs 30 seconds of main-looper time so that delayed work can finish; the exact
        // one-element list then proves onSuccess fired once and onError never did.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals("[杭州市/西湖区]", results.toString());
    }

    @Test
    public void locationLookupWithoutLocationReportsAnError() {
        new TencentLbsBuilder(RuntimeEnvironment.getApplication()).setLbsCallback(callback).registerLbsSdk();
        // With no properties set, a single idle pass must already yield exactly one callback, an
        // error; the message is passed to assertTrue so a failure prints it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("error: "));
    }
}
