// Stand-in for the YouTube Data API v3 search endpoint: a local HTTP server answering GET /youtube/v3/search from a catalog JSON.
package youtube.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the catalog's videos and channels as search results, maxResults a page, pageToken being the
 * offset of the page.
 */
public class SearchServer {

    private static class Entry {
        String videoId;
        String channelId;
        String title;
        String description;
        String channelTitle;
        String thumbnail;
    }

    private static class Catalog {
        List<Entry> videos = new ArrayList<>();
        List<Entry> channels = new ArrayList<>();
    }

    private final Catalog catalog;
    private final HttpServer server;

    /**
     * Starts serving the catalog ({"videos":[...], "channels":[...]}) on a free port of 127.0.0.1.
     */
    public SearchServer(Reader catalogJson) throws IOException {
        catalog = new Gson().fromJson(catalogJson, Catalog.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/youtube/v3/search")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        // Any type other than channel gives videos only, while YouTube's default search mixes
        // videos, channels and playlists.
        boolean channels = "channel".equals(params.get("type"));
        String q = params.getOrDefault("q", "").toLowerCase();
        String channelId = params.get("channelId");
        List<Entry> found = new ArrayList<>();
        for (Entry entry : channels ? catalog.channels : catalog.videos) {
            // Matches q as a lowercase substring of title or description and ignores the key
            // parameter, which YouTube requires.
            if ((channelId == null || channelId.equals(entry.channelId))
                    && (entry.title.toLowerCase().contains(q) || entry.description.toLowerCase().contains(q))) {
                found.add(entry);
            }
        }
        int offset = Integer.parseInt(params.getOrDefault("pageToken", "0"));
        int end = Math.min(found.size(), offset + Integer.parseInt(params.getOrDefault("maxResults", "5")));

        JsonArray items = new JsonArray();
        for (Entry entry : found.subList(offset, end)) {
            JsonObject id = new JsonObject();
            id.addProperty(channels ? "channelId" : "videoId", channels ? entry.channelId : entry.videoId);
            JsonObject medium = new JsonObject();
            medium.addProperty("url", entry.thumbnail);
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("channelId", entry.channelId);
            snippet.addProperty("title", entry.title);
            snippet.addProperty("description", entry.description);
            snippet.add("thumbnails", thumbnails);
            snippet.addProperty("channelTitle", channels ? entry.title : entry.channelTitle);
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        // The response has only items and nextPageToken, without the kind, etag and pageInfo
        // fields YouTube sends.
        JsonObject response = new JsonObject();
        if (end < found.size()) {
            response.addProperty("nextPageToken", String.valueOf(end));
        }
        response.add("items", items);

        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
