/*
 * Stand-in for the music API server that com.selvanix.core.api.ApiClient calls (POST to the base URL, path
 * /music/api). It checks the api_sig (md5 of the sorted key+value pairs plus the app's secret), the app key and the
 * access token against data/music.json, then answers the method from the song catalogue there:
 *   song.get     id=<song id>           -> the song, or an error when there is none
 *   song.search  key=<word>, [limit=n]  -> songs whose name, singer or album contain the word (may be [])
 * Songs marked invalid are left out unless show_invalid=1. Answers are {"state", "message", "data"}: state 0 OK,
 * 1 error (bad signature, unknown app/token/method, missing parameter), 2 the token has expired.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class MusicRoutes implements StubServer.Route {

    public static final String PATH = "/music/api";

    private final JsonObject catalogue = JsonParser.parseString(StubServer.data("music.json")).getAsJsonObject();

    public MusicRoutes(StubServer server) {
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        if (!request.path.equals(PATH)) {
            return null;
        }
        Map<String, String> params = new TreeMap<>(request.params());
        String sig = params.remove("api_sig");
        JsonElement secret = catalogue.getAsJsonObject("apps").get(String.valueOf(params.get("api_key")));
        if (secret == null) {
            return answer(1, "unknown api_key", JsonNull.INSTANCE);
        }
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            canonical.append(e.getKey()).append(e.getValue());
        }
        if (!md5(canonical + secret.getAsString()).equals(sig)) {
            return answer(1, "bad signature", JsonNull.INSTANCE);
        }
        String token = params.get("access_token");
        if (token != null) {
            JsonObject t = catalogue.getAsJsonObject("tokens").getAsJsonObject(token);
            if (t == null) {
                return answer(1, "unknown access_token", JsonNull.INSTANCE);
            }
            if (t.get("expires_at").getAsLong() * 1000 <= System.currentTimeMillis()) {
                return answer(2, "access_token expired", JsonNull.INSTANCE);
            }
        }
        boolean showInvalid = "1".equals(params.get("show_invalid"));
        String method = String.valueOf(params.get("method"));
        switch (method) {
            case "song.get": {
                String id = params.get("id");
                for (JsonElement song : catalogue.getAsJsonArray("songs")) {
                    JsonObject s = song.getAsJsonObject();
                    if (s.get("id").getAsString().equals(id) && (showInvalid || s.get("valid").getAsBoolean())) {
                        return answer(0, "ok", s);
                    }
                }
                return answer(1, "no song " + id, JsonNull.INSTANCE);
            }
            case "song.search": {
                String key = params.get("key");
                if (key == null || key.isEmpty()) {
                    return answer(1, "missing key", JsonNull.INSTANCE);
                }
                int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : Integer.MAX_VALUE;
                String word = key.toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (JsonElement song : catalogue.getAsJsonArray("songs")) {
                    JsonObject s = song.getAsJsonObject();
                    String text = (s.get("name").getAsString() + "\n" + s.get("singer").getAsString() + "\n"
                            + s.get("album").getAsString()).toLowerCase(Locale.ROOT);
                    if (found.size() < limit && text.contains(word) && (showInvalid || s.get("valid").getAsBoolean())) {
                        found.add(s);
                    }
                }
                return answer(0, "ok", found);
            }
            default:
                return answer(1, "unknown method " + method, JsonNull.INSTANCE);
        }
    }

    private static StubServer.Response answer(int state, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        o.add("data", data);
        return StubServer.Response.json(o.toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
