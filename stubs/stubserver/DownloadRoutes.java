/*
 * Stand-in for the file hosts the browser downloads from: GET (or HEAD) /download/<name> on any host answers with the
 * file of that name in stubs/stubserver/data (an APK of the browser's next version, a text file). A "Range: bytes=N-"
 * or "bytes=N-M" header gets 206 with that slice and a Content-Range, so a paused download resumes where it stopped;
 * a range past the end gets 416. Unknown names fall through to the other routes.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DownloadRoutes implements StubServer.Route {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    DownloadRoutes(StubServer server) {
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (!request.path.startsWith("/download/")) {
            return null;
        }
        String name = request.path.substring("/download/".length());
        if (name.isEmpty() || name.contains("/") || name.startsWith(".")) {
            return null;
        }
        byte[] file;
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                return null;
            }
            file = in.readAllBytes();
        }
        String type = contentType(name);
        String range = request.header("Range");
        StubServer.Response response;
        if (range == null) {
            response = new StubServer.Response(200, type, file);
        } else {
            Matcher m = RANGE.matcher(range.trim());
            long start = m.matches() ? Long.parseLong(m.group(1)) : -1;
            if (start < 0 || start >= file.length) {
                response = new StubServer.Response(416, type, new byte[0]);
                response.headers.put("Content-Range", "bytes */" + file.length);
                return response;
            }
            long end = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
            response = new StubServer.Response(206, type, Arrays.copyOfRange(file, (int) start, (int) end + 1));
            response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        response.headers.put("Accept-Ranges", "bytes");
        return response;
    }

    private static String contentType(String name) {
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
