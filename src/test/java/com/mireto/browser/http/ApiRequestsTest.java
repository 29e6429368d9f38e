/*
 * Exercises the app's HTTP request classes against StubServer under Robolectric: API config,
 * weather, upgrade check, feedback, keyword suggestions and app store search, plus the error paths
 * for non-JSON answers and refused connections. Tests that need endpoint URLs first run
 * ServerTests.loadConfig, which stores the server's entries in AppBase by name. They then wait
 * with ServerTests.await, which runs the paused main looper so that callbacks posted there can
 * run. The error tests redirect traffic by swapping the http.proxyPort system property and
 * evicting OkHttp's pooled connections, and restore the port in finally blocks.
 */
package com.mireto.browser.http;

import static com.mireto.browser.http.ServerTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.ApiInfo;
import com.mireto.browser.data.bean.AppInfo;
import com.mireto.browser.data.bean.AppStoreInfo;
import com.mireto.browser.data.bean.SugQihooInfo;
import com.mireto.browser.data.bean.WeatherInfo;
import com.mireto.browser.data.proto.apiconfig.ApiConfigRsp;
import com.mireto.browser.data.proto.appstore.AppStoreRsp;
import com.mireto.browser.data.proto.feedback.FeedbackClassifyRsp;
import com.mireto.browser.data.proto.sug.SugQihooRsp;
import com.mireto.browser.data.proto.weather.WeatherInfoRsp;
import com.mireto.browser.http.require.aipconfig.AipConfigRequest;
import com.mireto.browser.http.require.aipconfig.ApiConfigCallback;
import com.mireto.browser.http.require.appstore.AppStoreRequest;
import com.mireto.browser.http.require.appstore.IAppStoreRequestCallback;
import com.mireto.browser.http.require.feedback.FeedBackRequest;
import com.mireto.browser.http.require.keyword.KeyworkRequest;
import com.mireto.browser.http.require.weather.IWeatherInfoCallback;
import com.mireto.browser.http.require.weather.WeatherInfoRequest;
import com.mireto.browser.upgrade.model.CheckUpgradeModel;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.utils.DataKeeper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import stubserver.ApiRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private AppBase app;
    /**
     * Handle to the running server, used for its base URL and for the requests it recorded.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = AppBase.getInstance();
    }

    @Test
    public void configEntriesAreStoredByName() {
        ApiConfigRsp rsp = ServerTests.loadConfig();
        assertTrue(rsp.data.size() >= 8);
        // Endpoint URLs in the config are built on the running server's base URL, so the port
        // chosen at start shows up in them.
        assertEquals(server.baseUrl() + "/api/package/upgrade/get", app.getApiInfo("url_up_grade").getUrl());
        assertEquals(1000, app.getApiInfo("url_up_grade").getExpire());
        // The config request must carry a non-empty PARAMS header; received lists the requests the
        // server got for a path, the first at index 0.
        assertTrue(server.received("/api/package/api-config/get").get(0).header("PARAMS").length() > 0);
    }

    @Test
    public void weatherOfTheCityIsCached() {
        ServerTests.loadConfig();
        // One list takes both successes and error strings, so its size counts answers of either
        // kind and each element's type tells which one arrived.
        final List<Object> got = new ArrayList<>();
        IWeatherInfoCallback cb = new IWeatherInfoCallback() {
            @Override
            public void onSuccess(WeatherInfoRsp rsp, int id) {
                got.add(rsp);
            }

            @Override
            public void onError(String error, int id) {
                got.add(error);
            }
        };
        new WeatherInfoRequest(app, cb).sendRequest("哈尔滨");
        await(() -> got.size() == 1);
        WeatherInfoRsp rsp = (WeatherInfoRsp) got.get(0);
        assertEquals("OK", rsp.status);
        assertEquals("哈尔滨", rsp.weather.get(0).getCity_name());
        assertEquals("-18", rsp.weather.get(0).getNow().getTemperature());
        assertEquals(6, rsp.weather.get(0).getNow().getCode()); // snow
        // The answer is also kept under the weather.info key of DataKeeper, which is what the test
        // name means by cached.
        assertTrue(new DataKeeper(app).getString("weather.info").contains("哈尔滨"));
        // The parceled copy must keep nested fields down to the city's air quality.
        WeatherInfo back = roundTrip(rsp.weather.get(0), WeatherInfo.class);
        assertEquals(rsp.weather.get(0).getNow().getAir_quality().getCity().quality,
                back.getNow().getAir_quality().getCity().quality);

        // a city the server does not know: its error answer reaches onError
        new WeatherInfoRequest(app, cb).sendRequest("无名镇");
        // The second request adds one more element, which must be the error string and not a
        // response.
        await(() -> got.size() == 2);
        assertTrue(got.get(1) instanceof String);
    }

    @Test
    public void upgradeCheckReportsNewerVersionOrNoUpdate() {
        ServerTests.loadConfig();
        final AtomicReference<AppInfo> got = new AtomicReference<>();
        CheckUpgradeModel.OnUpgradeCheckListener l = new CheckUpgradeModel.OnUpgradeCheckListener() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onSuccess(AppInfo info, int id) {
                got.set(info);
            }
        };
        // With the config loaded, the server offers version 1.4.0 with an empty status code and an
        // APK URL under its own base URL.
        new CheckUpgradeModel(app, l).sendUpgradeRequest();
        await(() -> got.get() != null);
        assertEquals("1.4.0", got.get().getVersion_name());
        assertEquals("", got.get().getStatus_code());
        assertEquals(server.baseUrl() + "/api/package/apk/com.mireto.browser-1.4.0.apk", got.get().getDownload_url());

        // Withdrawing entry "4" makes the same check answer with status 404 and no download URL;
        // the finally block turns it back on so the ApiRoutes state does not carry over into other
        // tests.
        ApiRoutes.get().setWithdrawn("4", true);
        try {
            // Reset so that the await below waits for the second answer instead of seeing the
            // first.
            got.set(null);
            new CheckUpgradeModel(app, l).sendUpgradeRequest();
            await(() -> got.get() != null);
            assertEquals("404", got.get().getStatus_code());
            assertNull(got.get().getDownload_url());
        } finally {
            ApiRoutes.get().setWithdrawn("4", false);
        }
    }

    @Test
    public void feedbackTypesLoadAndFeedbackReachesServer() {
        ServerTests.loadConfig();
        final AtomicReference<FeedbackClassifyRsp> types = new AtomicReference<>();
        new FeedBackRequest(app, new FeedBackRequest.IFeedbackClassifyRequest() {
            @Override
            public void onSuccess(FeedbackClassifyRsp rsp) {
                types.set(rsp);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        }, app.getApiInfo("url_feedback_classify").getUrl()).sendFeedBackClassifyRequest();
        await(() -> types.get() != null);
        // Entry 1 is the second type in the server's list; its id is sent with the feedback below.
        assertEquals("广告太多", types.get().data.get(1).getName());

        final AtomicInteger sent = new AtomicInteger();
        int typeId = types.get().data.get(1).getId();
        new FeedBackRequest(app, new FeedBackRequest.IUserIMsgRequest() {
            @Override
            public void onSuccess() {
                sent.incrementAndGet();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        }, app.getApiInfo("url_feedback_record").getUrl()).sendUserInfoRequest(typeId, "qq 10001", "首页广告遮住了按钮");
        await(() -> sent.get() == 1);
        // The server records each feedback body it receives; the last one must carry the type id
        // as a string, along with the contact and content as sent.
        List<JsonObject> feedbacks = ApiRoutes.get().feedbacks();
        JsonObject last = feedbacks.get(feedbacks.size() - 1);
        assertEquals(String.valueOf(typeId), last.get("type_id").getAsString());
        assertEquals("qq 10001", last.get("contact").getAsString());
        assertEquals("首页广告遮住了按钮", last.get("content").getAsString());
    }

    @Test
    public void suggestionsAndAppSearchAreFilteredByTheTypedWord() {
        ServerTests.loadConfig();
        final AtomicReference<SugQihooRsp> sug = new AtomicReference<>();
        new KeyworkRequest(app, new KeyworkRequest.SearchAntistopCallback() {
            @Override
            public void onSuccess(SugQihooRsp rsp, int id) {
                sug.set(rsp);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        }).sendRequest("天猫");
        final AtomicReference<AppStoreRsp> apps = new AtomicReference<>();
        new AppStoreRequest(app, new IAppStoreRequestCallback() {
            @Override
            public void onSuccess(AppStoreRsp rsp, int id) {
                apps.set(rsp);
            }

            @Override
            public void onError(String error, int id) {
                throw new AssertionError(error);
            }
        }).sendRequest("阅读");
        // Both requests are in flight together, and the wait ends only once both callbacks have
        // run.
        await(() -> sug.get() != null && apps.get() != null);
        List<String> words = new ArrayList<>();
        for (SugQihooInfo info : sug.get().data.sug) {
            words.add(info.getWord());
        }
        // Only the words the server matched for 天猫 come back, in the server's order.
        assertEquals("[天猫, 天猫超市]", words.toString());
        List<String> names = new ArrayList<>();
        for (AppStoreInfo info : apps.get().data.apps) {
            names.add(info.name);
        }
        assertEquals("[天天阅读]", names.toString());
        // The app list must also survive parceling with its entries intact.
        assertEquals("天天阅读", roundTrip(apps.get().data, AppStoreRsp.AppStoreList.class).apps.get(0).name);
    }

    /** Writes the object into a parcel and reads it back, as an Intent extra or saved state is. */
    private static <T extends Parcelable> T roundTrip(T value, Class<T> type) {
        // Parcel.obtain takes a pooled parcel, and recycle in finally returns it even when reading
        // throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            // Rewinds to the start so the read sees the bytes just written; otherwise it would
            // begin past the end of the data.
            parcel.setDataPosition(0);
            // Passing the class loader and the class lets readParcelable find the CREATOR of that
            // exact type.
            return parcel.readParcelable(type.getClassLoader(), type);
        } finally {
            parcel.recycle();
        }
    }

    /** A 200 answer that is not JSON reaches onError alone, for the config, the weather and the feedback types. */
    @Test
    public void unreadableAnswersAreReportedAsErrorsOnly() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler answers every path with
        // status 200 and a declared length of 4, matching the four bytes of busy, a body that is
        // not JSON.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("busy".getBytes());
            ex.close();
        });
        busy.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // The old property value is kept so the finally block can restore it.
        System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
        // Pooled connections to the previous port are dropped; otherwise OkHttp could reuse them
        // and never reach the busy server.
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        // The weather entry is set directly instead of loading the config, because the config
        // request is itself one of those that must fail here.
        app.setApiInfo("url_weather", new ApiInfo("url_weather", "http://weather.example/now?name={citye}"));
        final List<String> got = new ArrayList<>();
        try {
            new AipConfigRequest(app, new ApiConfigCallback() {
                @Override
                public void onSuccess(ApiConfigRsp data, int id) {
                    got.add("config " + data);
                }

                @Override
                public void onError(String error, int id) {
                    got.add("config error");
                }
            }).sendRequest();
            new WeatherInfoRequest(app, new IWeatherInfoCallback() {
                @Override
                public void onSuccess(WeatherInfoRsp rsp, int id) {
                    got.add("weather " + rsp);
                }

                @Override
                public void onError(String error, int id) {
                    got.add("weather error");
                }
            }).sendRequest("北京");
            new FeedBackRequest(app, new FeedBackRequest.IFeedbackClassifyRequest() {
                @Override
                public void onSuccess(FeedbackClassifyRsp rsp) {
                    got.add("types " + rsp);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    got.add("types error");
                }
            }, "http://api.vendor.example/api/feedback/classify/get").sendFeedBackClassifyRequest();
            // Callbacks can arrive in any order, so they are sorted before comparing; each request
            // must report exactly one error and no success.
            await(() -> got.size() >= 3);
            java.util.Collections.sort(got);
            assertEquals("[config error, types error, weather error]", got.toString());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
            busy.stop(0);
        }
    }

    /** Connection failures: onError for each attempt, and three retries after the first, as the comment says. */
    @Test
    public void configRequestRetriesThreeTimes() throws Exception {
        int deadPort;
        // Binding and then closing a socket on port 0 yields a loopback port with nothing
        // listening, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = s.getLocalPort();
        }
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        final AtomicInteger errors = new AtomicInteger();
        try {
            new AipConfigRequest(app, new ApiConfigCallback() {
                @Override
                public void onSuccess(ApiConfigRsp data, int id) {
                    throw new AssertionError("no server");
                }

                @Override
                public void onError(String error, int id) {
                    errors.incrementAndGet();
                }
            }).sendRequest();
            // The first attempt plus three retries gives four errors.
            await(() -> errors.get() == 4);
            // Waiting a further 300 ms and checking again shows that no fifth attempt followed.
            long end = System.currentTimeMillis() + 300;
            await(() -> System.currentTimeMillis() > end);
            assertEquals(4, errors.get());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
