// Stand-in for the app's server (not the real one): a small HTTP server on this machine for kboxnew.
// Data: stubs/server/data/kbox.json (see data/README.md), relative to the working directory or -Dstubserver.dir.
// State in memory: favourites and play history per user. Parameters as query or form fields ("t", "key" ignored):
//   GET home | GET video?id | POST login(email,password) | POST fav/add(usercode,id) | GET fav/list?usercode
//   POST history/add(usercode,id,position|num) | GET history/one?usercode&id | GET history/list?usercode
//   GET /covers/<name>.png | GET /media/<path linked in the data> (placeholder bytes; "Range: bytes=N-" -> 206)
// Answer URLs are built on this server's own address. Run: java stubserver.StubServer [port, default 8089]
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public final class StubServer {
    private final HttpServer http;
    private final Path dir;
    private final JsonObject data;
    private final Map<String, LinkedHashSet<Integer>> favs = new HashMap<>();
    /** usercode -> video id -> episode position; the latest play is last. */
    private final Map<String, LinkedHashMap<Integer, Integer>> history = new HashMap<>();

    private StubServer(int port) throws IOException {
        dir = Paths.get(System.getProperty("stubserver.dir", "stubs/server/data"));
        data = new JsonParser().parse(new String(Files.readAllBytes(dir.resolve("kbox.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }
    public int getPort() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer at " + s.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("covers/") || path.startsWith("media/")) { file(ex, path); return; }
            send(ex, 200, "application/json; charset=utf-8", utf8(route(path, params(ex)).toString()));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", utf8(String.valueOf(e)));
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        String user = p.getOrDefault("usercode", "");
        JsonObject video = video(p.get("id"));
        switch (path) {
            case "home": {
                JsonObject info = new JsonObject(), r = answer(200);
                JsonArray banners = new JsonArray(), list = new JsonArray();
                for (JsonElement b : data.getAsJsonArray("banners")) {
                    JsonObject o = b.getAsJsonObject().deepCopy();
                    o.addProperty("pic", url(o.get("pic").getAsString()));
                    banners.add(o);
                }
                for (JsonElement v : data.getAsJsonArray("videos")) list.add(item(v.getAsJsonObject()));
                info.add("banner", banners);
                info.add("hjvideo", list);
                r.add("info", info);
                return r;
            }
            case "video": {
                if (video == null) return answer(404);
                JsonObject f = new JsonObject(), info = new JsonObject(), r = answer(200);
                f.addProperty("v_id", video.get("id").getAsInt());
                f.addProperty("v_name", video.get("name").getAsString());
                f.addProperty("v_pic", url(video.get("pic").getAsString()));
                f.addProperty("v_des", video.get("des").getAsString());
                f.addProperty("v_state", video.get("state").getAsInt());
                info.add("if", f);
                info.add("pd", source(video.getAsJsonArray("play"), "link"));
                info.add("vd", source(video.getAsJsonArray("down"), "dlink"));
                r.add("info", info);
                return r;
            }
            case "login": {
                for (JsonElement u : data.getAsJsonArray("users")) {
                    JsonObject o = u.getAsJsonObject();
                    if (o.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("email", "").trim())
                            && o.get("password").getAsString().equals(p.get("password"))) {
                        JsonObject r = answer(200);
                        r.addProperty("usercode", o.get("usercode").getAsString());
                        r.addProperty("email", o.get("email").getAsString());
                        return r;
                    }
                }
                return answer(401);
            }
            case "fav/add":
                if (!known(user) || video == null) return answer(404);
                return answer(favs.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(video.get("id").getAsInt()) ? 200 : 201);
            case "fav/list":
                return known(user) ? list(new ArrayList<>(favs.getOrDefault(user, new LinkedHashSet<>()))) : answer(404);
            case "history/add": {
                if (!known(user) || video == null) return answer(404);
                JsonArray eps = video.getAsJsonArray("play");
                int pos = -1;
                if (p.get("position") != null && p.get("position").matches("\\d+")) pos = Integer.parseInt(p.get("position"));
                else for (int i = 0; i < eps.size(); i++)
                    if (eps.get(i).getAsJsonObject().get("num").getAsString().equals(p.get("num"))) pos = i;
                if (pos < 0 || pos >= eps.size()) return answer(404);
                LinkedHashMap<Integer, Integer> h = history.computeIfAbsent(user, k -> new LinkedHashMap<>());
                h.remove(video.get("id").getAsInt());
                h.put(video.get("id").getAsInt(), pos);
                return played(video, pos);
            }
            case "history/one": {
                Integer pos = video == null ? null : history.getOrDefault(user, new LinkedHashMap<>()).get(video.get("id").getAsInt());
                return pos == null ? answer(404) : played(video, pos);
            }
            case "history/list":
                return known(user) ? list(new ArrayList<>(history.getOrDefault(user, new LinkedHashMap<>()).keySet())) : answer(404);
            default:
                return answer(404);
        }
    }

    private static JsonObject answer(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", code == 200 ? "ok" : code == 201 ? "already there" : code == 401 ? "wrong e-mail or password" : "not found");
        return r;
    }

    private JsonObject video(String id) {
        for (JsonElement v : data.getAsJsonArray("videos"))
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) return v.getAsJsonObject();
        return null;
    }

    private boolean known(String user) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("usercode").getAsString().equals(user)) return true;
        return false;
    }

    private JsonObject item(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "state", "tag"}) o.add(k, v.get(k));
        o.addProperty("pic", url(v.get("pic").getAsString()));
        return o;
    }

    /** Videos by id, newest first. */
    private JsonObject list(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) a.add(item(video(String.valueOf(ids.get(i)))));
        JsonObject r = answer(200);
        r.add("info", a);
        return r;
    }

    private JsonArray source(JsonArray eps, String key) {
        JsonArray links = new JsonArray(), sources = new JsonArray();
        for (JsonElement e : eps) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty(key, url(o.get(key).getAsString()));
            links.add(o);
        }
        JsonObject s = new JsonObject();
        s.add("link", links);
        sources.add(s);
        return sources;
    }

    private JsonObject played(JsonObject video, int pos) {
        JsonObject ep = video.getAsJsonArray("play").get(pos).getAsJsonObject(), info = new JsonObject(), r = answer(200);
        info.addProperty("vid", video.get("id").getAsInt());
        info.addProperty("position", pos);
        info.addProperty("num", ep.get("num").getAsString());
        info.addProperty("link", url(ep.get("link").getAsString()));
        r.add("info", info);
        return r;
    }

    private String url(String path) { return baseUrl() + path.replaceAll("^/+", ""); }

    private void file(HttpExchange ex, String path) throws IOException {
        Path f = null;
        if (path.matches("covers/[A-Za-z0-9_-]+\\.png")) f = dir.resolve(path);
        else if (data.toString().contains("\"/" + path + "\"")) f = dir.resolve("media/episode-placeholder.bin");
        if (f == null || !Files.isRegularFile(f)) { send(ex, 404, "text/plain", utf8("not found")); return; }
        byte[] b = Files.readAllBytes(f);
        String type = path.endsWith(".png") ? "image/png" : "video/mp4";
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-") ) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < b.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
                send(ex, 206, type, Arrays.copyOfRange(b, from, b.length));
                return;
            }
        }
        send(ex, 200, type, b);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        ex.close();
    }
}
