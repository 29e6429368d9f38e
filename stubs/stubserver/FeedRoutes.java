/*
 * Stand-in for the news and ad vendor of the feed: the news list (one page per request and channel, built from
 * data/feed-news.json; a channel named in its short_pages gets pages of that many items), the ads (data/feed-ads.json, one per request in turn), the redirect of download ads, the
 * APK they download, landing pages, images, the public-address service and every report URL (impression, click,
 * download and install stages). The server records each request, so a run reads the reports back with
 * received("/report/").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class FeedRoutes implements StubServer.Route {
    private static final String[] SIGNED = {"package_name", "package_version", "channelId", "type_key", "page_size"};

    private final StubServer server;
    private final Map<String, AtomicInteger> pages = new ConcurrentHashMap<>();
    private final AtomicInteger adCount = new AtomicInteger();
    private final AtomicInteger clickCount = new AtomicInteger();

    FeedRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        String path = request.path;
        if (request.host != null && request.host.startsWith("ip.newsfeed.example")) {
            return StubServer.Response.text(200, "1.2.3.4");
        } else if (path.equals("/api/news/v2/app/get")) {
            return news(request);
        } else if (path.equals("/Adcenter/Ad/getAdData")) {
            return ad();
        } else if (path.equals("/ad/redirect")) {
            JsonObject data = new JsonObject();
            data.addProperty("clickid", "c" + clickCount.incrementAndGet());
            data.addProperty("dstlink", server.baseUrl() + "/apk/get?fsname=feeddemo.apk");
            JsonObject root = new JsonObject();
            root.add("data", data);
            return StubServer.Response.json(root.toString());
        } else if (path.equals("/apk/get")) {
            return new StubServer.Response(200, "application/vnd.android.package-archive",
                    bytes("data/" + request.query.get("fsname")));
        } else if (path.startsWith("/report/")) {
            return StubServer.Response.text(200, "ok");
        } else if (path.startsWith("/news/") || path.startsWith("/ad/landing/")) {
            String html = "<html><head><title>" + path + "</title></head><body><p>" + path + "</p></body></html>";
            return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            return new StubServer.Response(200, "image/png", png(path.hashCode()));
        }
        return null;
    }

    /** One page of news for the channel; each request for a channel serves its next page. */
    private StubServer.Response news(StubServer.Request request) {
        JsonObject source = JsonParser.parseString(StubServer.data("feed-news.json")).getAsJsonObject();
        JsonObject root = new JsonObject();
        String channel = request.query.get("channelId");
        int channelId;
        try {
            channelId = Integer.parseInt(channel);
        } catch (NumberFormatException e) {
            channelId = -1;
        }
        if (channelId < 0) {
            root.addProperty("code", "404");
            root.addProperty("msg", "no such channel: " + channel);
            return StubServer.Response.json(root.toString());
        }
        if (!sign(request, source.get("sign_secret").getAsString()).equals(request.query.get("sign"))) {
            root.addProperty("code", "403");
            root.addProperty("msg", "bad sign");
            return StubServer.Response.json(root.toString());
        }
        int page = pages.computeIfAbsent(channel, k -> new AtomicInteger()).getAndIncrement();
        int size = Integer.parseInt(request.query.getOrDefault("page_size", "10"));
        JsonObject shortPages = source.getAsJsonObject("short_pages");
        if (shortPages.has(channel)) {
            size = Math.min(size, shortPages.get(channel).getAsInt());
        }
        JsonArray items = source.getAsJsonArray("items");
        JsonArray data = new JsonArray();
        for (int i = 0; i < size; i++) {
            JsonObject item = items.get((page * size + i) % items.size()).getAsJsonObject().deepCopy();
            String id = "c" + channel + "-p" + page + "-" + i;
            item.addProperty("id", id);
            item.addProperty("title", item.get("title").getAsString() + " (" + (page + 1) + "-" + (i + 1) + ")");
            item.addProperty("detailUrl", server.baseUrl() + "/news/" + id + ".html");
            item.addProperty("publishTime", String.valueOf(System.currentTimeMillis() / 1000 - 600L * (i + 1)));
            item.addProperty("commentCounts", String.valueOf(i * 3));
            item.add("images", expand(item.get("images"), id));
            data.add(item);
        }
        root.addProperty("code", "0");
        root.addProperty("msg", "ok");
        root.addProperty("baiduid", "b" + channel);
        root.addProperty("interval_news", source.get("interval_news").getAsString());
        root.add("data", data);
        return StubServer.Response.json(root.toString());
    }

    /** The next ad of the data file, its URLs pointing at this server. */
    private StubServer.Response ad() {
        JsonArray ads = JsonParser.parseString(StubServer.data("feed-ads.json")).getAsJsonArray();
        int n = adCount.getAndIncrement();
        String id = String.valueOf(500 + n);
        JsonObject ad = expand(ads.get(n % ads.size()), id).getAsJsonObject();
        ad.addProperty("id", id);
        ad.addProperty("adBanner", server.baseUrl() + "/img/ad" + id + ".png");
        JsonArray data = new JsonArray();
        data.add(ad);
        JsonObject root = new JsonObject();
        root.addProperty("code", "0");
        root.addProperty("msg", "");
        root.add("data", data);
        return StubServer.Response.json(root.toString());
    }

    private JsonElement expand(JsonElement element, String id) {
        return JsonParser.parseString(element.toString().replace("{base}", server.baseUrl()).replace("{id}", id));
    }

    /** md5 hex of the signed parameters as sorted "k=v" pairs joined by "&", then the secret. */
    static String sign(StubServer.Request request, String secret) {
        Map<String, String> sorted = new TreeMap<>();
        for (String key : SIGNED) {
            sorted.put(key, request.query.get(key));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((sb + secret).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return in.readAllBytes();
        }
    }

    /** A 32x32 PNG of one colour picked from the seed. */
    private static byte[] png(int seed) {
        int size = 32;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            int row = y * (size * 3 + 1);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (seed >> 16);
                raw[row + 2 + x * 3] = (byte) (seed >> 8);
                raw[row + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(data.length >>> 24);
        out.write(data.length >>> 16);
        out.write(data.length >>> 8);
        out.write(data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }
}
