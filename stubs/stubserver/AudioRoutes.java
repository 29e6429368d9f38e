/*
 * Stand-in for the servers audio is streamed from: GET /audio/<name> answers with the bytes of the data file <name>
 * (stubs/stubserver/data), typed by its suffix, or 404 when there is no such file.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;

public final class AudioRoutes implements StubServer.Route {
    private static final String PREFIX = "/audio/";

    public AudioRoutes(StubServer server) {
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (!request.path.startsWith(PREFIX)) {
            return null;
        }
        String name = request.path.substring(PREFIX.length());
        if (name.isEmpty() || name.contains("/")) {
            return StubServer.Response.text(404, "no audio " + name);
        }
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                return StubServer.Response.text(404, "no audio " + name);
            }
            String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wav") ? "audio/wav"
                    : "application/octet-stream";
            return new StubServer.Response(200, type, in.readAllBytes());
        }
    }
}
