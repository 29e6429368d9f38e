/*
 * Helpers shared by the HTTP and search tests. await polls a condition and runs the main looper
 * between checks, so callbacks posted there can run. loadConfig uses await to fetch the API config
 * and store each entry in AppBase under its name.
 */
package com.mireto.browser.http;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.proto.apiconfig.ApiConfigRsp;
import com.mireto.browser.http.require.aipconfig.AipConfigRequest;
import com.mireto.browser.http.require.aipconfig.ApiConfigCallback;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Waiting for network callbacks on the paused main looper, and loading the API config as the home screen does. */
public final class ServerTests {
    private ServerTests() {
    }

    public static void await(BooleanSupplier done) {
        // Allows ten seconds of real time; the condition is checked before the deadline, so a
        // condition that is already true never fails.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the tasks already due on the paused main looper, where the callbacks wait; the
            // short sleep then gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs AipConfigRequest and stores each entry in AppBase, as BrowseHomeActivity does. */
    public static ApiConfigRsp loadConfig() {
        final AtomicReference<ApiConfigRsp> got = new AtomicReference<>();
        new AipConfigRequest(AppBase.getInstance(), new ApiConfigCallback() {
            @Override
            public void onSuccess(ApiConfigRsp data, int id) {
                // Entries are stored before got is set, so once loadConfig returns every entry can
                // be found through getApiInfo.
                for (ApiInfo info : data.data) {
                    AppBase.getInstance().setApiInfo(info.getName(), info);
                }
                got.set(data);
            }

            @Override
            public void onError(String error, int id) {
                // fail throws from inside the looper run in await, so an error ends the test at
                // once instead of waiting out the timeout.
                fail(error);
            }
        }).sendRequest();
        await(() -> got.get() != null);
        return got.get();
    }
}
