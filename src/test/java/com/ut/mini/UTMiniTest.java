/*
 * Tests the com.ut.mini upload kit under Robolectric. Cached log items are grouped per stream into
 * compressed, RC4-encrypted byte payloads with size statistics. The URL wrapper adds query fields
 * from the UTMCStatConfig singleton and device info and signs them, and assertSigned recomputes
 * that signature independently. Other tests cover RC4 on a fixed vector, the schedule manager, the
 * network checker that updates the device access field from connectivity broadcasts, and the debug
 * flag. That flag gates logging, is visible to plugins, and plugins receive dispatched messages on
 * the plugin manager's thread.
 */
package com.ut.mini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCConstants;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.UTMCDevice;
import com.ut.mini.core.logcache.UTMCGetCacheLogHelper.GetCacheLogResult;
import com.ut.mini.core.logcache.UTMCGetCacheLogHelper.GetCacheLogResult.CacheLogItem;
import com.ut.mini.core.request.UTMCTransferDataBuilder;
import com.ut.mini.core.request.UTMCUrlWrapper;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.librarys.UTMCRC4;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.module.UTMCScheduleMgr;
import com.ut.mini.module.UTNetWorkStatusChecker;
import com.ut.mini.plugin.UTPlugin;
import com.ut.mini.plugin.UTPluginMgr;
import com.ut.mini.plugin.UTPluginMsgDispatchDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UTMiniTest {

    /**
     * One item goes to streams s1 and s2 and another to s1 only, so s1 should hold two lines and
     * s2 one.
     */
    private static GetCacheLogResult twoItems() {
        GetCacheLogResult result = new GetCacheLogResult();
        result.addCacheLogItem(new CacheLogItem("page=home", "s1", "s2"));
        result.addCacheLogItem(new CacheLogItem("click=go", "s1"));
        return result;
    }

    /**
     * Reverses a payload: RC4 with the kit's key, then gunzip, then UTF-8. The clone leaves the
     * map's array as it was even if rc4 writes into its input.
     */
    private static String unpack(byte[] payload) throws Exception {
        byte[] zipped = UTMCRC4.rc4(payload.clone(), UTMCConstants.getRC4PrivateKey());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GZIPInputStream(new ByteArrayInputStream(zipped)).transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void payloadIsRc4OfGzipOfTheLinesPerStream() throws Exception {
        GetCacheLogResult result = twoItems();
        Map<String, Object> map = UTMCTransferDataBuilder.buildPostRequestMap(result);

        assertEquals(2, map.size());
        assertEquals("page=home\nclick=go", unpack((byte[]) map.get("s1")));
        assertEquals("page=home", unpack((byte[]) map.get("s2")));
        // The upload size is the sum of the encrypted payload lengths, and the average divides it
        // by the two streams.
        int total = ((byte[]) map.get("s1")).length + ((byte[]) map.get("s2")).length;
        assertEquals(total, result.getUploadPackageSize());
        assertEquals(total / 2f, result.getPackageAvgSize(), 0.001f);

        // nothing to send: null, not an empty map with a NaN average
        GetCacheLogResult empty = new GetCacheLogResult();
        // An item with empty text gives nothing to send, so the builder returns null, as it does
        // for a null result.
        empty.addCacheLogItem(new CacheLogItem("", "s1"));
        assertNull(UTMCTransferDataBuilder.buildPostRequestMap(empty));
        assertNull(UTMCTransferDataBuilder.buildPostRequestMap(null));
    }

    /**
     * Lowercase hex, two digits per byte; masking with 0xff turns -1 into "ff" instead of a
     * sign-extended value.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5Hex(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Splits each pair at its first '=' and URL-decodes the value, keeping query order; a pair
     * without '=' makes substring throw.
     */
    private static Map<String, String> query(String url) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** Checks the common query and that s= signs md5hex of the digest string the wrapper defines. */
    private static Map<String, String> assertSigned(String url, String is, String sv) throws Exception {
        // The channel comes back decoded with its space, av is the app's versionName, and d and p
        // match the device info map.
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> device = UTMCDevice.getDeviceInfo(app);
        Map<String, String> q = query(url);
        assertEquals("ak1", q.get("ak"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, q.get("av"));
        assertEquals("ch 1", q.get("c"));
        assertEquals(device.get(UTLogFieldsScheme.UTDID.toString()), q.get("d"));
        assertEquals(device.get(UTLogFieldsScheme.OS.toString()), q.get("p"));
        assertEquals("4.1.0", q.get("sv"));
        assertEquals("1", q.get("is"));
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(q.get("t"))) < 60000);
        // The digest string concatenates appkey, channel, av, p, sv, d and t, then "3.0", "1" and
        // the given is and sv parts. s is the hex HMAC-SHA1, keyed with the appkey, of that
        // string's MD5 hex.
        String digest = md5Hex("ak1" + "ch 1" + q.get("av") + q.get("p") + "4.1.0" + q.get("d") + q.get("t")
                + "3.0" + "1" + is + sv);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("ak1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        assertEquals(hex(mac.doFinal(digest.getBytes(StandardCharsets.UTF_8))), q.get("s"));
        return q;
    }

    @Test
    public void signedUrlsCarryTheConfigAndAVerifyingSignature() throws Exception {
        UTMCStatConfig config = UTMCStatConfig.getInstance();
        config.setContext(RuntimeEnvironment.getApplication());
        config.setAppkey("ak1");
        config.setChannel("ch 1");
        config.setLongLoginUsernick("nick");
        config.setRequestAuthenticationInstance(new UTSecuritySDKRequestAuthentication("ak1"));

        Map<String, Object> data = new HashMap<>();
        data.put("s2", new byte[] {1, 2});
        data.put("s1", new byte[] {3});
        // Port 9 is only written into the URL; nothing here connects to it.
        String transfer = UTMCUrlWrapper.getSignedTransferUrl("http://127.0.0.1:9/upload", null, data);
        assertTrue(transfer.startsWith("http://127.0.0.1:9/upload?ak="));
        // For a transfer, the sv part is each stream name followed by the MD5 hex of its bytes, s1
        // before s2, and the is part is empty.
        String sv = "s1" + hex(MessageDigest.getInstance("MD5").digest(new byte[] {3}))
                + "s2" + hex(MessageDigest.getInstance("MD5").digest(new byte[] {1, 2}));
        assertSigned(transfer, "", sv);
        // no URL given: the configured transfer URL
        assertTrue(UTMCUrlWrapper.getSignedTransferUrl(null, null, data).startsWith(UTMCConstants.getTransferUrl() + "?ak="));

        Map<String, Object> cf = new HashMap<>();
        cf.put("cf", "x=1");
        String configuration = UTMCUrlWrapper.getSignedConfigurationUrl("http://h/c", null, cf);
        // The configuration URL adds dd, the no-wrap Base64 of the MD5 of the login nick. dd is
        // the is part, and the MD5 hex of the cf value is the sv part.
        String dd = Base64.encodeToString(MessageDigest.getInstance("MD5").digest("nick".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(dd, assertSigned(configuration, dd, md5Hex("x=1")).get("dd"));

        Map<String, Object> logid = new HashMap<>();
        logid.put("logid", "L7");
        String abTest = UTMCUrlWrapper.getSignedABTestUrl("http://h/ab", logid, null);
        // logid stays first in the query and is the is part; an empty logid makes the wrapper
        // return null.
        assertTrue(abTest.startsWith("http://h/ab?logid=L7&ak="));
        assertSigned(abTest, "L7", "");
        logid.put("logid", "");
        assertNull(UTMCUrlWrapper.getSignedABTestUrl("http://h/ab", logid, null));
    }

    @Test
    public void rc4IsItsOwnInverseAndNeedsAKey() {
        byte[] plain = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = UTMCRC4.rc4(plain.clone(), "Key");
        // The expected hex is the widely used RC4 vector for this key and text. Applying rc4 again
        // with the same key restores the input, and a null or empty key gives null.
        assertEquals("bbf316e8d940af0ad3", hex(cipher));
        assertArrayEquals(plain, UTMCRC4.rc4(cipher, "Key"));
        assertNull(UTMCRC4.rc4(plain, null));
        assertNull(UTMCRC4.rc4(plain, ""));
    }

    @Test
    public void schedulerRunsSubmittedAndDelayedTasks() throws Exception {
        UTMCScheduleMgr mgr = UTMCScheduleMgr.getInstance();
        // submit returns a Future; the scheduled task must not run before its 50 ms delay,
        // measured with nanoTime.
        assertEquals("done", mgr.submit(() -> "done").get(5, TimeUnit.SECONDS));
        CountDownLatch latch = new CountDownLatch(1);
        long start = System.nanoTime();
        mgr.schedule(latch::countDown, 50, TimeUnit.MILLISECONDS);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s, because the access field may change after the
     * broadcast is handled; returns the final value for the assertion.
     */
    private static String awaitAccess(Context app, String expected) throws InterruptedException {
        String key = UTLogFieldsScheme.ACCESS.toString();
        for (int i = 0; i < 100 && !expected.equals(UTMCDevice.getDeviceInfo(app).get(key)); i++) {
            Thread.sleep(20);
        }
        return UTMCDevice.getDeviceInfo(app).get(key);
    }

    @Test
    public void connectivityBroadcastUpdatesNetworkStatusUntilDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Disabling before any enable must not throw.
        UTNetWorkStatusChecker.disable(app); // before enable: nothing to undo
        // Seeds "none" so a later "Wi-Fi" shows the receiver ran.
        UTMCDevice.getDeviceInfo(app).put(UTLogFieldsScheme.ACCESS.toString(), "none");

        UTNetWorkStatusChecker.enable(app);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wi-Fi", awaitAccess(app, "Wi-Fi"));

        // A second disable must also be harmless. Afterwards a no-network broadcast plus a 200 ms
        // wait must leave "Wi-Fi", which shows the receiver is gone.
        UTNetWorkStatusChecker.disable(app);
        UTNetWorkStatusChecker.disable(app);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals("Wi-Fi", UTMCDevice.getDeviceInfo(app).get(UTLogFieldsScheme.ACCESS.toString()));
    }

    @Test
    public void debugFlagGatesLogsAndReachesPluginsWhichGetMessagesOnTheirThread() throws Exception {
        UTMCLogger.setDebug(false);
        // Debug is off, so nothing is logged under "UTMini".
        UTMCLogger.d(1, "t1", "hidden");
        assertTrue(ShadowLog.getLogsForTag("UTMini").isEmpty());

        CountDownLatch arrived = new CountDownLatch(2);
        Map<Object, String> got = new HashMap<>();
        UTPlugin plugin = new UTPlugin() {
            @Override
            public void onPluginMsgArrivedFromSDK(int msgId, Object msgObj) {
                synchronized (got) {
                    got.put(msgId + ":" + msgObj, Thread.currentThread().getName());
                }
                arrived.countDown();
            }
        };
        UTPluginMgr.getInstance().registerPlugin(plugin);
        // The plugin's context follows the logger flag live after registration.
        assertFalse(plugin.getPluginContext().isDebugLogFlag());

        UTMCLogger.setDebug(true);
        assertTrue(plugin.getPluginContext().isDebugLogFlag());
        UTMCLogger.d(1, "t1", "shown");
        UTMCLogger.d(2, "t2", "dev only");
        // Only the level-1 message is logged, as "tag:::message"; level 2 stays silent even with
        // debug on.
        assertEquals(1, ShadowLog.getLogsForTag("UTMini").size());
        assertEquals("t1:::shown", ShadowLog.getLogsForTag("UTMini").get(0).msg);

        // A plain object goes to every plugin. A delegate limits delivery to the plugins it
        // matches and supplies the object each one gets. Both messages arrive on the "UTPluginMgr"
        // thread, so got is written under its own lock.
        UTPluginMgr.getInstance().dispatchPluginMsg(7, "obj");
        UTPluginMgr.getInstance().dispatchPluginMsg(8, new UTPluginMsgDispatchDelegate() {
            @Override
            public boolean isMatchPlugin(UTPlugin p) {
                return p == plugin;
            }

            @Override
            public Object getDispatchObject(UTPlugin p) {
                return "mapped";
            }
        });
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        assertEquals("UTPluginMgr", got.get("7:obj"));
        assertEquals("UTPluginMgr", got.get("8:mapped"));
        assertNotEquals(Thread.currentThread().getName(), got.get("7:obj"));
        // Turns the debug flag back off, since it is global.
        UTMCLogger.setDebug(false);
    }
}
