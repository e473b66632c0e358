// Backend stand-in for tests and local runs: the GinCinema HTTP server (JDK HttpServer + Gson) answering the calls the app makes, from in-memory state.
package stubs.backend;

import static stubs.backend.Catalog.obj;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contract: gaps/data.md §1. Run: main [port] (default 8080, binds 127.0.0.1), class path = compiled classes + resources/ + gson + zxing core.
 * Choices made here (the data layer uses the same):
 * - Update check GET api/v1/app/update?platform=tv|phone&version_code=N: AppUpdateInfo {version_code, version_name,
 *   release_notes, mandatory, apk_url} when that platform has a newer release, else HTTP 204 No Content (empty body) = no update.
 *   mandatory = the caller's version_code is below the release's minimum.
 * - Shelves list: at most 10 items per shelf, "has_more": true when it holds more; api/v1/media/shelf/{id} has all items.
 * - Discover: media_type movie|tv (absent = both); genres = comma TMDB ids (any; movie/tv counterparts match too);
 *   years = comma tokens "2024", "2010-2019", "до 2000"; countries = comma ISO codes "US,RU"; sort_by popularity.desc
 *   (default), vote_average.desc, vote_count.desc, release_date.desc|asc, title.asc. Page size 20, search too.
 * - stream/direct: status "ok", kind "file", stream_url = the stand-in's WAV, headers {"Referer": "<base url>"}.
 * - Errors: {"detail": "..."}; a missing field is 422 {"detail":[{"type":"missing","loc":[...],"msg":"Field required"}]}.
 * - Approval is never granted: register/status answer "pending", a PIN gets 403, family join answers "pending_approval".
 * - MovieDetail has in_favorites/watch_progress only when header X-Device-Token holds a token issued at register/join.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog cat = new Catalog();
    private volatile Store store = new Store();
    private final List<Route> routes = new ArrayList<>();

    interface Handler { Object handle(Req r) throws Exception; }
    private record Route(String method, Pattern path, Handler h) {}
    /** A non-JSON answer; a ranged one honours "Range: bytes=a-b". */
    private record Raw(int code, String type, byte[] body, boolean ranged) {}
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final transient Object detail;
        HttpError(int code, Object detail) { super(String.valueOf(detail), null, false, false); this.code = code; this.detail = detail; }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        routes();
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** Forgets every registration, favorite, history row and backup (for tests). */
    public void reset() { store = new Store(); minimum.clear(); referers.clear(); }
    /** The Referer header ("" for none) of each request served at a path such as "/media/movie-1001.wav", in order (for tests). */
    public List<String> referers(String path) { return List.copyOf(referers.getOrDefault(path, List.of())); }
    private final Map<String, List<String>> referers = new java.util.concurrent.ConcurrentHashMap<>();
    /** Raises a platform's minimum version code (the seed's is 1), so that older builds must update. */
    public void minimumVersion(String platform, int versionCode) { minimum.put(platform, versionCode); }
    private final Map<String, Integer> minimum = new java.util.concurrent.ConcurrentHashMap<>();
    /** Sets the page size of discover and search (20 unless set), for tests that page through the small seed. */
    public void pageSize(int n) { Catalog.PAGE = n; }

    public static void main(String[] args) throws IOException {
        System.out.println("GinCinema backend stand-in listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private final class Req {
        final HttpExchange ex; final Matcher m; final Map<String, String> q; final JsonObject body; final String base;
        Req(HttpExchange ex, Matcher m) throws IOException {
            this.ex = ex; this.m = m;
            q = form(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try { body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject(); }
            catch (RuntimeException e) { throw new HttpError(422, "JSON decode error"); }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null && !host.isBlank() ? "http://" + host + "/" : baseUrl();
        }
        String path(int i) { return URLDecoder.decode(m.group(i), StandardCharsets.UTF_8); }
        int pathInt(int i) { return Integer.parseInt(m.group(i)); }
        String q(String k) { String v = q.get(k); return v == null || v.isBlank() ? null : v.trim(); }
        String need(String k) { String v = q(k); if (v == null) throw missing("query", k); return v; }
        Integer qInt(String k) { String v = q(k); return v == null ? null : Integer.valueOf(v); }
        String b(String... keys) {
            for (String k : keys) { JsonElement e = body.get(k); if (e != null && !e.isJsonNull()) return e.getAsString(); }
            return null;
        }
        String bNeed(String k) { String v = b(k); if (v == null || v.isBlank()) throw missing("body", k); return v; }
        Integer bInt(String... keys) { String v = b(keys); return v == null || v.isBlank() ? null : (int) Double.parseDouble(v); }
    }

    private static HttpError missing(String where, String k) {
        return new HttpError(422, List.of(obj("type", "missing", "loc", List.of(where, k), "msg", "Field required")));
    }

    private static Map<String, String> form(String s) {
        var m = new LinkedHashMap<String, String>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
    private static String type(String t) { return "tv".equals(t) || "series".equals(t) ? "tv" : "movie"; }
    private static <T> T found(T v, String detail) { if (v == null) throw new HttpError(404, detail); return v; }
    private Catalog.Title title(String type, int id) { return found(cat.find(type, id), "Контент не найден"); }
    private void on(String method, String path, Handler h) { routes.add(new Route(method, Pattern.compile(path), h)); }

    private Map<String, Object> authStatus(Store.Reg reg) {
        if (reg == null) return obj("status", "not_found", "is_approved", false, "is_blocked", false, "activated", false, "message", "Устройство не зарегистрировано");
        return obj("status", "pending", "is_approved", false, "is_blocked", false, "activated", false, "device_token", reg.token,
                "family_code", reg.familyCode, "formatted_code", Store.formatCode(reg.familyCode), "email", reg.email, "phone", reg.phone,
                "full_name", reg.fullName, "message", reg.joinedFamily != null ? "Ожидается подтверждение владельца семьи" : "Заявка ожидает подтверждения");
    }

    private void routes() {
        // ── access (never granted) ──
        on("POST", "/api/v1/auth/register", r -> {
            var reg = store.register(r.bNeed("device_id"), r.b("full_name"), r.b("email"), r.b("phone"), null);
            return obj("status", "pending", "device_id", reg.deviceId, "device_token", reg.token, "family_code", reg.familyCode,
                    "formatted_code", Store.formatCode(reg.familyCode), "message", "Заявка отправлена. Доступ откроется после подтверждения владельцем.");
        });
        on("GET", "/api/v1/auth/status/([^/]+)", r -> authStatus(store.reg(r.path(1))));
        on("POST", "/api/v1/auth/activate", r -> { r.bNeed("device_id"); throw new HttpError(403, "Неверный PIN-код"); });
        on("GET", "/api/v1/auth/qr", r -> new Raw(200, "image/png", Media.qrPng(r.need("text")), false));
        on("POST", "/api/v1/family/join", r -> {
            String d = r.bNeed("device_id"), code = Objects.requireNonNullElse(r.b("family_code", "relatives_code"), "").replaceAll("\\D", "");
            if (code.isEmpty()) throw missing("body", "family_code");
            if (found(store.regByFamilyCode(code), "Семейный код не найден").deviceId.equals(d)) throw new HttpError(400, "Это код вашего же устройства");
            var reg = store.register(d, null, null, null, code);
            return obj("status", "pending_approval", "is_approved", false, "device_token", reg.token,
                    "message", "Запрос отправлен владельцу кода " + Store.formatCode(code) + ". Ожидайте подтверждения.");
        });
        on("POST", "/api/v1/user/delete-account", r -> {
            store.deleteAccount(r.bNeed("device_id"));
            return obj("status", "ok", "message", "Аккаунт и данные устройства удалены");
        });

        // ── catalogue ──
        on("GET", "/api/v1/media/shelves", r -> cat.seed.shelves().stream().map(s -> cat.category(s, false)).toList());
        on("GET", "/api/v1/media/shelf/([^/]+)", r -> cat.category(found(cat.shelf(r.path(1)), "Полка не найдена"), true));
        on("GET", "/api/v1/media/discover", r -> cat.movies(Catalog.page(cat.discover(r.q("media_type"), r.q("genres"), r.q("years"), r.q("countries"), r.q("sort_by")),
                Objects.requireNonNullElse(r.qInt("page"), 1))));
        on("GET", "/api/v1/media/search", r -> cat.movies(Catalog.page(cat.search(r.need("query")), Objects.requireNonNullElse(r.qInt("page"), 1))));
        on("GET", "/api/v1/media/(movie|tv)/(\\d+)", r -> {
            var t = title(r.path(1), r.pathInt(2));
            var m = cat.detail(t);
            String device = store.deviceForToken(r.ex.getRequestHeaders().getFirst("X-Device-Token"));
            if (device != null) {
                m.put("in_favorites", store.isFav(device, t.id(), t.type()));
                var h = store.latestHist(device, t.id(), t.type());
                if (h != null) m.put("watch_progress", obj("position_seconds", h.get("position_seconds"), "duration_seconds", h.get("duration_seconds"),
                        "season_number", h.get("season_number"), "episode_number", h.get("episode_number"), "updated_at", h.get("updated_at")));
            }
            return m;
        });
        on("GET", "/api/v1/media/(movie|tv)/(\\d+)/season/(\\d+)", r -> found(cat.season(title(r.path(1), r.pathInt(2)), r.pathInt(3)), "Сезон не найден"));
        on("GET", "/api/v1/person/(\\d+)/credits", r -> found(cat.personCredits(r.pathInt(1)), "Персона не найдена"));

        // ── playback ──
        on("GET", "/api/v1/providers/(movie|tv)/(\\d+)", r -> cat.providers(title(r.path(1), r.pathInt(2)), r.base, r.qInt("season"), r.qInt("episode")));
        on("GET", "/api/v1/stream/direct", r -> {
            Matcher u = Pattern.compile("https?://([a-z0-9-]+)\\.example/(?:video|embed)/(movie|tv)/(\\d+)(?:\\?season=(\\d+)&episode=(\\d+))?").matcher(r.need("target_url"));
            var t = u.matches() ? cat.find(u.group(2), Integer.parseInt(u.group(3))) : null;
            if (t == null || !t.sources().contains(u.group(1)))
                return obj("status", "not_found", "headers", Map.of(), "audio_tracks", List.of(), "qualities", List.of(), "message", "Поток не найден");
            Integer s = null, e = null;
            if (t.tv()) {
                s = Objects.requireNonNullElse(r.qInt("season"), u.group(4) != null ? Integer.valueOf(u.group(4)) : 1);
                e = Objects.requireNonNullElse(r.qInt("episode"), u.group(5) != null ? Integer.valueOf(u.group(5)) : 1);
            }
            return obj("status", "ok", "stream_url", r.base + Media.wavPath(t.type(), t.id(), s, e), "kind", "file",
                    "headers", Map.of("Referer", r.base), "audio_tracks", List.of(), "qualities", List.of());
        });

        // ── per-device library; a placeholder title ("TMDB <id>") and missing fields are filled from the catalogue ──
        on("POST", "/api/v1/favorites/(add|remove)", r -> {
            String d = r.bNeed("device_id"), mt = r.b("media_type", "type");
            int id = Integer.parseInt(r.bNeed("tmdb_id"));
            if (r.path(1).equals("remove")) { store.removeFav(d, id, mt == null ? null : type(mt)); return obj("status", "ok", "is_favorite", false); }
            var t = mt != null ? cat.find(type(mt), id) : Optional.ofNullable(cat.find("movie", id)).orElse(cat.find("tv", id));
            double rating = Double.parseDouble(Objects.requireNonNullElse(r.b("rating"), "0"));
            store.addFav(d, obj("tmdb_id", id, "media_type", mt != null ? type(mt) : t != null ? t.type() : "movie", "title", title(r, id, t),
                    "poster_path", poster(r, t), "year", r.bInt("year") != null || t == null ? r.bInt("year") : (Integer) t.year(),
                    "rating", rating > 0 || t == null ? rating : t.vote()));
            return obj("status", "ok", "is_favorite", true);
        });
        on("GET", "/api/v1/favorites/check", r -> obj("is_favorite",
                store.isFav(r.need("device_id"), Integer.parseInt(r.need("tmdb_id")), r.q("media_type") == null ? null : type(r.q("media_type")))));
        on("GET", "/api/v1/favorites", r -> store.favRows(r.need("device_id")));
        on("POST", "/api/v1/history/save", r -> {
            String d = r.bNeed("device_id"), mt = type(r.b("media_type", "type"));
            int id = Integer.parseInt(r.bNeed("tmdb_id"));
            var t = cat.find(mt, id);
            boolean movie = mt.equals("movie"); // films are stored without season/episode, whatever the client sends
            store.saveHist(d, obj("tmdb_id", id, "media_type", mt, "title", title(r, id, t), "poster_path", poster(r, t),
                    "season_number", movie ? null : Objects.requireNonNullElse(r.bInt("season_number", "season"), 1),
                    "episode_number", movie ? null : Objects.requireNonNullElse(r.bInt("episode_number", "episode"), 1),
                    "position_seconds", Objects.requireNonNullElse(r.bInt("position_seconds"), 0), "duration_seconds", Objects.requireNonNullElse(r.bInt("duration_seconds"), 0),
                    "updated_at", store.now(), "provider", r.b("provider"), "source_id", r.b("source_id"), "source_name", r.b("source_name"), "voice_name", r.b("voice_name")));
            return obj("status", "ok");
        });
        on("GET", "/api/v1/history", r -> store.histRows(r.need("device_id")));
        on("POST", "/api/v1/sync/myshows", r -> {
            String d = r.bNeed("device_id"), login = r.b("login");
            if (login == null || login.isBlank()) throw new HttpError(400, "Укажите логин MyShows");
            int n = store.seriesInHistory(d);
            return obj("status", "ok", "synced", n, "message", "MyShows (" + login + "): синхронизировано сериалов: " + n);
        });
        on("POST", "/api/v1/cloud-backup/save", r -> {
            var b = store.saveBackup(r.bNeed("device_id"), r.b("label"));
            int n = b.favs().size() + b.hist().size();
            return obj("status", "ok", "id", b.id(), "items_count", n, "message", "Копия «" + b.label() + "» сохранена: " + n);
        });
        on("GET", "/api/v1/cloud-backup/list", r -> store.backupRows(r.need("device_id")));
        on("POST", "/api/v1/cloud-backup/restore/(\\d+)", r -> {
            var b = found(store.restore(r.pathInt(1), r.need("device_id")), "Резервная копия не найдена");
            return obj("status", "ok", "restored_favorites", b.favs().size(), "restored_history", b.hist().size());
        });
        on("DELETE", "/api/v1/cloud-backup/(\\d+)", r -> {
            if (!store.deleteBackup(r.pathInt(1), r.need("device_id"))) throw new HttpError(404, "Резервная копия не найдена");
            return obj("status", "ok", "message", "Резервная копия удалена");
        });

        // ── app update ──
        on("GET", "/api/v1/app/update", r -> {
            String platform = r.need("platform");
            int vc = Integer.parseInt(r.need("version_code"));
            var u = cat.seed.updates().get(platform);
            if (u == null) throw new HttpError(422, "platform: Input should be 'tv' or 'phone'");
            if (vc >= u.version_code()) return new Raw(204, null, new byte[0], false);
            return obj("version_code", u.version_code(), "version_name", u.version_name(), "release_notes", u.release_notes(),
                    "mandatory", vc < minimum.getOrDefault(platform, u.min_version_code()), "apk_url", r.base + "media/apk/gincinema-" + platform + "-" + u.version_code() + ".apk");
        });
        on("GET", "/media/apk/gincinema-(tv|phone)-(\\d+)\\.apk", r -> {
            var u = cat.seed.updates().get(r.path(1));
            if (u.version_code() != r.pathInt(2)) throw new HttpError(404, "Нет такой версии");
            return new Raw(200, "application/vnd.android.package-archive", Media.apk(r.path(1), u.version_code(), u.version_name()), true);
        });

        // ── media (see Media) ──
        on("GET", "/media/(movie|tv)-(\\d+)(?:-s(\\d+)e(\\d+))?\\.wav", r -> new Raw(200, "audio/wav",
                Media.wav(title(r.path(1), r.pathInt(2)).id(), r.m.group(3) == null ? 0 : r.pathInt(3), r.m.group(4) == null ? 0 : r.pathInt(4)), true));
        String hls = "/media/hls/(movie|tv)-(\\d+)", m3u8 = "application/vnd.apple.mpegurl";
        on("GET", hls + "/index\\.m3u8", r -> {
            hlsName(r); // 404 for an unknown title
            return new Raw(200, m3u8, Media.master().getBytes(StandardCharsets.UTF_8), false);
        });
        on("GET", hls + "/v([12])/index\\.m3u8", r -> new Raw(200, m3u8, Media.variant(hlsName(r)).getBytes(StandardCharsets.UTF_8), false));
        on("GET", hls + "/v([12])/key\\.bin", r -> new Raw(200, "application/octet-stream", Media.key(hlsName(r)), false));
        on("GET", hls + "/v([12])/init\\.mp4", r -> new Raw(200, "audio/mp4", Media.init(), true));
        on("GET", hls + "/v([12])/seg([0-3])\\.m4s", r -> new Raw(200, "audio/mp4", Media.segment(hlsName(r), title(r.path(1), r.pathInt(2)).id(), r.pathInt(4)), true));
    }

    private static String title(Req r, int id, Catalog.Title t) {
        String s = r.b("title");
        return (s == null || s.isBlank() || s.equals("TMDB " + id)) ? (t != null ? t.title() : "TMDB " + id) : s;
    }

    private static String poster(Req r, Catalog.Title t) { return r.b("poster_path") != null || t == null ? r.b("poster_path") : t.poster(); }

    private String hlsName(Req r) { return title(r.path(1), r.pathInt(2)).key().replace(':', '-'); }
    private void dispatch(HttpExchange ex) {
        try (ex) {
            Object out;
            int code = 200;
            try {
                String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
                referers.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()))
                        .add(Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Referer"), ""));
                boolean known = false;
                out = null;
                for (Route route : routes) {
                    Matcher m = route.path().matcher(path);
                    if (m.matches()) known = true; else continue;
                    if (route.method().equals(method)) { out = route.h().handle(new Req(ex, m)); break; }
                }
                if (out == null) throw known ? new HttpError(405, "Method Not Allowed") : new HttpError(404, "Not Found");
            } catch (HttpError e) {
                code = e.code; out = Map.of("detail", e.detail);
            } catch (NumberFormatException e) {
                code = 422; out = Map.of("detail", "Input should be a valid number: " + e.getMessage());
            } catch (Exception e) {
                code = 500; out = Map.of("detail", "Internal Server Error: " + e);
            }
            send(ex, out instanceof Raw raw ? raw : new Raw(code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8), false));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        var h = ex.getResponseHeaders();
        byte[] body = raw.body();
        int code = raw.code();
        if (raw.type() != null) h.set("Content-Type", raw.type());
        if (raw.ranged()) {
            h.set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
            if (m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
                int len = body.length, from, to;
                if (m.group(1).isEmpty()) { from = (int) Math.max(0, len - Long.parseLong(m.group(2))); to = len - 1; }
                else { from = (int) Math.min(Integer.MAX_VALUE, Long.parseLong(m.group(1))); to = m.group(2).isEmpty() ? len - 1 : (int) Math.min(len - 1, Long.parseLong(m.group(2))); }
                if (from >= len || from > to) { h.set("Content-Range", "bytes */" + len); ex.sendResponseHeaders(416, -1); return; }
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
                body = Arrays.copyOfRange(body, from, to + 1);
                code = 206;
            }
        }
        boolean noBody = code == 204 || ex.getRequestMethod().equals("HEAD");
        if (noBody && code != 204) h.set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody) ex.getResponseBody().write(body);
    }
}
