/*
 * Checks MusicClient against a StubServer started for each test. Each test builds a client from an
 * app key and secret, sends a method name with a parameter map, and then checks the raw JSON
 * string, the parsed ApiResponse, or what the server recorded for the music path.
 * queryMusicJsonString reports server failures as exceptions, while queryMusic returns them in the
 * response or as null, and the tests check both forms. A stored token stays on the client and is
 * sent with each call until delete clears it.
 */
package com.selvanix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selvanix.api.json.GsonParser;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.core.util.DeviceIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.MusicRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicClientTest {

    /**
     * Gson target for the data payload; fields are filled by name, so they must match the JSON
     * keys id and name.
     */
    static class Song {
        int id;
        String name;
    }

    private Application app;
    private StubServer server;

    /**
     * The server log may already hold requests, so the tests read the newest entry or compare
     * against a count taken earlier rather than assuming an empty log.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
    }

    /**
     * Builds a one-entry mutable map, which is all each query here needs.
     */
    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put(key, value);
        return p;
    }

    /**
     * Newest request logged for the music path; throws IndexOutOfBoundsException if none was
     * received.
     */
    private StubServer.Request lastRequest() {
        List<StubServer.Request> all = server.received(MusicRoutes.PATH);
        return all.get(all.size() - 1);
    }

    @Test
    public void queryReturnsTheServersJsonAndAParsableResponse() throws Exception {
        // This key and secret are accepted, unlike the secret used in wrongSecretIsRefused.
        MusicClient client = new MusicClient(app, "k", "s");
        String json = client.queryMusicJsonString("song.get", params("id", 2));
        assertEquals("夜曲", JsonParser.parseString(json).getAsJsonObject()
                .getAsJsonObject("data").get("name").getAsString());

        ApiResponse response = client.queryMusic("song.search", params("key", "rain"));
        assertTrue(response.isSuccess());
        List<Song> songs = new GsonParser<List<Song>>(new TypeToken<List<Song>>() {}.getType())
                .parse(response.getData());
        assertEquals(1, songs.size());
        assertEquals("Morning Rain", songs.get(0).name);

        // The flag is set before the id 3 query, whose data is expected to parse to "Rain Dance".
        client.setShowInvalideSongs(true);
        Song invalid = new GsonParser<Song>(Song.class)
                .parse(client.queryMusic("song.get", params("id", 3)).getData());
        assertEquals("Rain Dance", invalid.name);
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        MusicClient client = new MusicClient(app, "k", "not-the-secret");
        // The same refusal in two forms: the string call throws ResponseErrorException with the
        // server's message, while queryMusic returns an unsuccessful response carrying that
        // message.
        try {
            client.queryMusicJsonString("song.get", params("id", 1));
            fail("a wrongly signed request was accepted");
        } catch (ResponseErrorException e) {
            assertEquals("bad signature", e.getMessage());
        }
        ApiResponse response = client.queryMusic("song.get", params("id", 1));
        assertFalse(response.isSuccess());
        assertEquals("bad signature", response.getMessage());
    }

    @Test
    public void tokenIsSentUntilDeletedAndExpiryRaises() throws Exception {
        MusicClient client = new MusicClient(app, "k", "s");
        // "tok" is sent as access_token and accepted; storing "stale" next makes the server answer
        // with an expiry.
        client.storeToken(app, "tok", "sec", 3600, "u1");
        client.queryMusicJsonString("song.get", params("id", 1));
        assertEquals("tok", lastRequest().param("access_token"));

        client.storeToken(app, "stale", "sec", 3600, "u2");
        try {
            client.queryMusicJsonString("song.get", params("id", 1));
            fail("the server's expired answer was not raised");
        } catch (AuthExpiredException expected) {
        }
        // For the expired answer, queryMusic returns null instead of throwing.
        assertNull(client.queryMusic("song.get", params("id", 1)));

        // An expiry of -1 makes the stored token already stale, so the client throws before
        // sending; the unchanged request count shows nothing went out.
        client.storeToken(app, "tok", "sec", -1, "u1");
        int sent = server.received(MusicRoutes.PATH).size();
        try {
            client.queryMusicJsonString("song.get", params("id", 1));
            fail("an expired stored token was not raised");
        } catch (AuthExpiredException expected) {
        }
        assertEquals(sent, server.received(MusicRoutes.PATH).size());

        // After delete, requests carry no access_token at all.
        client.delete(app);
        client.queryMusicJsonString("song.get", params("id", 1));
        assertNull(lastRequest().param("access_token"));
    }

    @Test
    public void deviceIdIsStableAndKeptInItsPreferences() throws Exception {
        // Clears the static cache so getDeviceID must load or create the id; the second clear
        // shows the same id comes back from its preferences file, not from memory.
        Field cache = DeviceIdProvider.class.getDeclaredField("cachedDeviceId");
        cache.setAccessible(true);
        cache.set(null, null);
        String id = DeviceIdProvider.getDeviceID(app);
        assertEquals(id, DeviceIdProvider.getDeviceID(app));
        assertEquals(id, app.getSharedPreferences("xiami_device_id.xml", Context.MODE_PRIVATE)
                .getString("xiami_device_id", null));
        // no ANDROID_ID here: the id must not be the one every such device would share
        assertNotEquals(UUID.nameUUIDFromBytes("null".getBytes(StandardCharsets.UTF_8)).toString(), id);
        cache.set(null, null);
        assertEquals(id, DeviceIdProvider.getDeviceID(app));
    }
}
