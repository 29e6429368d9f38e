/*
 * Runs MusicClient end to end against StubServer, pointing the client's base URL at the server's
 * music route through a system property. A device ID and an access token are stored, two API
 * methods are called with parameter maps, and the token is then deleted. Each result is printed,
 * along with the access_token that the server saw on the first request it received.
 */
package com.selvanix.api;

import android.app.Application;

import com.selvanix.core.api.ApiClient;
import com.selvanix.core.util.DeviceIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.MusicRoutes;
import stubserver.StubServer;

/**
 * Example of the music API client against the stand-in server (not part of the normal test run):
 * mvn -q test -Dtest=MusicClientExample
 */
@RunWith(RobolectricTestRunner.class)
public class MusicClientExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl() + MusicRoutes.PATH);

        MusicClient client = new MusicClient(app, "demo-key", "demo-secret");
        client.setDeviceId(DeviceIdProvider.getDeviceID(app));
        // The token stored here is the one the final print reads back from the first request on
        // the server.
        client.storeToken(app, "tok", "sec", 3600, "u1");

        Map<String, Object> song = new HashMap<String, Object>();
        song.put("id", 1);
        System.out.println("song.get    -> " + client.queryMusicJsonString("song.get", song));

        Map<String, Object> search = new HashMap<String, Object>();
        search.put("key", "lin qiao");
        System.out.println("song.search -> " + client.queryMusic("song.search", search));

        client.delete(app);
        // Reads access_token from the first request the server recorded on the music path.
        System.out.println("token deleted; sent with token: "
                + server.received(MusicRoutes.PATH).get(0).param("access_token"));
    }
}
