/*
 * Stand-in for the image hosts of web pages: answers GET /images/<name> on any host with the picture of that name
 * from stubs/stubserver/data/images, typed by its extension; 404 when there is none.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;

final class ImageRoutes implements StubServer.Route {

    ImageRoutes(StubServer server) {
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (!request.path.startsWith("/images/")) {
            return null;
        }
        String name = request.path.substring("/images/".length());
        InputStream in = name.contains("/") ? null : StubServer.class.getResourceAsStream("data/images/" + name);
        if (in == null) {
            return StubServer.Response.text(404, "no image " + name);
        }
        try (InputStream data = in) {
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            return new StubServer.Response(200, "image/" + ("jpg".equals(ext) ? "jpeg" : ext), data.readAllBytes());
        }
    }
}
