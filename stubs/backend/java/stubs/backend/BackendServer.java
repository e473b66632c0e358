// Backend stand-in for tests and local runs: the GinCinema HTTP server (JDK HttpServer + Gson) answering the calls the app makes, from in-memory state.
package stubs.backend;

import static stubs.backend.Catalog.obj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
 * Contract: /work/shared/gaps/data.md §1. Choices made here (the data layer uses the same):
 * - Update check GET api/v1/app/update?platform=tv|phone&version_code=N answers AppUpdateInfo JSON
 *   {version_code, version_name, release_notes, mandatory, apk_url} when a newer release exists for that platform,
 *   otherwise HTTP 204 No Content with an empty body (= no update). mandatory = version_code below the release's minimum.
 * - Shelves: the list carries at most 10 items per shelf and "has_more": true when the shelf holds more; api/v1/media/shelf/{id}
 *   carries all items ("has_more": false).
 * - Discover: media_type movie|tv (absent = both); genres comma TMDB ids (any; movie/tv genre counterparts match too);
 *   years comma tokens "2024", "2010-2019", "до 2000"; countries comma ISO 3166 codes ("US,RU"); sort_by popularity.desc (default),
 *   vote_average.desc, vote_count.desc, release_date.desc|asc, title.asc; page size 20 (search too).
 * - Direct streams: status "ok", kind "file", stream_url = the stand-in's WAV, headers {"Referer": "<base url>"}.
 * - Errors are FastAPI-style {"detail": "..."}; a missing required field is 422 {"detail":[{"type":"missing","loc":[...],"msg":"Field required"}]}.
 * - Approval is never granted: register/status answer "pending", a PIN gets 403, family join answers "pending_approval".
 * - MovieDetail carries in_favorites/watch_progress only when the X-Device-Token header names a token issued at register/join.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog cat = new Catalog();
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();

    interface Handler { Object handle(Req r) throws Exception; }
    private record Route(String method, Pattern path, Handler h) {}
    /** A non-JSON answer; ranged answers honour "Range: bytes=a-b". */
    private record Raw(int code, String type, byte[] body, boolean ranged) {}
    private record Status(int code, Object body) {}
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

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GinCinema backend stand-in listening on " + s.baseUrl());
    }

    // ── request access ──
    private final class Req {
        final HttpExchange ex; final Matcher m; final Map<String, String> q; final JsonObject body; final String base;
        Req(HttpExchange ex, Matcher m) throws IOException {
            this.ex = ex; this.m = m;
            q = form(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String ct = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (ct.startsWith("application/x-www-form-urlencoded")) { body = new JsonObject(); form(text).forEach(body::addProperty); }
            else if (text.isBlank()) body = new JsonObject();
            else {
                try { body = JsonParser.parseString(text).getAsJsonObject(); }
                catch (RuntimeException e) { throw new HttpError(422, List.of(obj("type", "json_invalid", "loc", List.of("body"), "msg", "JSON decode error"))); }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null && !host.isBlank() ? "http://" + host + "/" : baseUrl();
        }
        String path(int i) { return URLDecoder.decode(m.group(i), StandardCharsets.UTF_8); }
        int pathInt(int i) { return Integer.parseInt(m.group(i)); }
        String q(String k) { String v = q.get(k); return v == null || v.isBlank() ? null : v; }
        String need(String k) { String v = q(k); if (v == null) throw missing("query", k); return v; }
        Integer qInt(String k) {
            String v = q(k);
            try { return v == null ? null : Integer.valueOf(v.trim()); }
            catch (NumberFormatException e) { throw new HttpError(422, List.of(obj("type", "int_parsing", "loc", List.of("query", k), "msg", "Input should be a valid integer"))); }
        }
        int needInt(String k) { need(k); return qInt(k); }
        String b(String... keys) {
            for (String k : keys) { JsonElement e = body.get(k); if (e != null && !e.isJsonNull()) return e.getAsString(); }
            return null;
        }
        String bNeed(String k) { String v = b(k); if (v == null || v.isBlank()) throw missing("body", k); return v; }
        Integer bInt(String... keys) {
            String v = b(keys);
            try { return v == null || v.isBlank() ? null : (int) Double.parseDouble(v); }
            catch (NumberFormatException e) { throw new HttpError(422, List.of(obj("type", "int_parsing", "loc", List.of("body", keys[0]), "msg", "Input should be a valid integer"))); }
        }
        int bNeedInt(String k) { bNeed(k); return bInt(k); }
        String token() { return ex.getRequestHeaders().getFirst("X-Device-Token"); }
    }

    private static HttpError missing(String where, String k) {
        return new HttpError(422, List.of(obj("type", "missing", "loc", List.of(where, k), "msg", "Field required")));
    }

    private static HttpError notFound(String detail) { return new HttpError(404, detail); }

    private static Map<String, String> form(String s) {
        var m = new LinkedHashMap<String, String>();
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String type(String t) { return "tv".equals(t) || "series".equals(t) ? "tv" : "movie"; }

    private Catalog.Title title(String type, int id) {
        Catalog.Title t = cat.find(type, id);
        if (t == null) throw notFound("Контент не найден");
        return t;
    }

    private void on(String method, String path, Handler h) { routes.add(new Route(method, Pattern.compile(path), h)); }

    // ── the calls ──
    private void routes() {
        // auth (approval is never granted)
        on("POST", "/api/v1/auth/register", r -> {
            String d = r.bNeed("device_id");
            Store.Reg reg = store.register(d, r.b("full_name"), r.b("email"), r.b("phone"), r.b("device_name"), r.b("device_model"), r.b("device_type"), null);
            return obj("status", "pending", "device_id", d, "device_token", reg.token(), "family_code", reg.familyCode(),
                    "formatted_code", Store.formatCode(reg.familyCode()), "message", "Заявка отправлена. Доступ откроется после подтверждения владельцем.");
        });
        on("GET", "/api/v1/auth/status/([^/]+)", r -> {
            Store.Reg reg = store.reg(r.path(1));
            if (reg == null) return obj("status", "not_found", "is_approved", false, "is_blocked", false, "activated", false, "message", "Устройство не зарегистрировано");
            return obj("status", "pending", "is_approved", false, "is_blocked", false, "activated", false, "device_token", reg.token(),
                    "family_code", reg.familyCode(), "formatted_code", Store.formatCode(reg.familyCode()), "email", reg.email(), "phone", reg.phone(),
                    "full_name", reg.fullName(), "message", reg.joinedFamily() != null ? "Ожидается подтверждение владельца семьи" : "Заявка ожидает подтверждения");
        });
        on("POST", "/api/v1/auth/activate", r -> {
            r.bNeed("device_id");
            throw new HttpError(403, "Неверный PIN-код");
        });
        on("GET", "/api/v1/auth/qr", r -> new Raw(200, "image/png", Media.qrPng(r.need("text")), false));
        on("GET", "/tv-register", r -> html("Заявка на доступ", "<form method=post><input type=hidden name=dev value=\"" + esc(r.need("dev")) + "\">"
                + "<input type=hidden name=model value=\"" + esc(Objects.toString(r.q("model"), "")) + "\"><input type=hidden name=type value=\"" + esc(Objects.toString(r.q("type"), "")) + "\">"
                + "<p>Устройство " + esc(r.need("dev")) + "</p><p><input name=full_name placeholder=Имя></p><p><input name=phone placeholder=Телефон></p>"
                + "<p><input name=email placeholder=Email></p><p><button>Отправить заявку</button></p></form>"));
        on("POST", "/tv-register", r -> {
            String d = r.bNeed("dev");
            String model = r.b("model");
            store.register(d, r.b("full_name"), r.b("email"), r.b("phone"), model, model, "tv".equals(r.b("type")) ? "android_tv" : "android_phone", null);
            return html("Заявка отправлена", "<p>Заявка для устройства " + esc(d) + " отправлена и ожидает подтверждения.</p>");
        });
        on("POST", "/api/v1/family/join", r -> {
            String d = r.bNeed("device_id");
            String code = Objects.requireNonNullElse(r.b("family_code", "relatives_code"), "").replaceAll("\\D", "");
            if (code.isEmpty()) throw missing("body", "family_code");
            Store.Reg owner = store.regByFamilyCode(code);
            if (owner == null) throw notFound("Семейный код не найден");
            if (owner.deviceId().equals(d)) throw new HttpError(400, "Это код вашего же устройства");
            Store.Reg reg = store.register(d, null, null, null, r.b("device_name"), r.b("device_model"), null, code);
            return obj("status", "pending_approval", "is_approved", false, "device_token", reg.token(),
                    "message", "Запрос отправлен владельцу кода " + Store.formatCode(code) + ". Ожидайте подтверждения.");
        });
        on("POST", "/api/v1/user/delete-account", r -> {
            store.deleteAccount(r.bNeed("device_id"));
            return obj("status", "ok", "message", "Аккаунт и данные устройства удалены");
        });

        // catalogue
        on("GET", "/api/v1/media/shelves", r -> cat.seed.shelves().stream().map(s -> cat.category(s, false)).toList());
        on("GET", "/api/v1/media/shelf/([^/]+)", r -> {
            Catalog.Shelf s = cat.shelf(r.path(1));
            if (s == null) throw notFound("Полка не найдена");
            return cat.category(s, true);
        });
        on("GET", "/api/v1/media/discover", r -> cat.movies(Catalog.page(cat.discover(r.q("media_type"), r.q("genres"), r.q("years"), r.q("countries"), r.q("sort_by")),
                Objects.requireNonNullElse(r.qInt("page"), 1), Catalog.PAGE)));
        on("GET", "/api/v1/media/search", r -> cat.movies(Catalog.page(cat.search(r.need("query")), Objects.requireNonNullElse(r.qInt("page"), 1), Catalog.PAGE)));
        on("GET", "/api/v1/media/(movie|tv)/(\\d+)", r -> {
            Catalog.Title t = title(r.path(1), r.pathInt(2));
            var m = cat.detail(t);
            String device = store.deviceForToken(r.token());
            if (device != null) {
                m.put("in_favorites", store.isFav(device, t.id(), t.type()));
                store.hist(device).stream().filter(h -> h.tmdbId() == t.id() && h.type().equals(t.type())).findFirst().ifPresent(h ->
                        m.put("watch_progress", obj("position_seconds", h.pos(), "duration_seconds", h.dur(), "season_number", h.season(),
                                "episode_number", h.episode(), "updated_at", h.updatedAt())));
            }
            return m;
        });
        on("GET", "/api/v1/media/(movie|tv)/(\\d+)/season/(\\d+)", r -> {
            var s = cat.season(title(r.path(1), r.pathInt(2)), r.pathInt(3));
            if (s == null) throw notFound("Сезон не найден");
            return s;
        });
        on("GET", "/api/v1/person/(\\d+)/credits", r -> {
            var p = cat.personCredits(r.pathInt(1));
            if (p == null) throw notFound("Персона не найдена");
            return p;
        });

        // playback
        on("GET", "/api/v1/providers/(movie|tv)/(\\d+)", r -> cat.providers(title(r.path(1), r.pathInt(2)), r.base, r.qInt("season"), r.qInt("episode")));
        on("GET", "/api/v1/stream/direct", r -> {
            String target = r.need("target_url");
            Matcher u = Pattern.compile("https?://([a-z0-9-]+)\\.example/(?:video|embed)/(movie|tv)/(\\d+)(?:\\?season=(\\d+)&episode=(\\d+))?").matcher(target);
            Catalog.Title t = u.matches() ? cat.find(u.group(2), Integer.parseInt(u.group(3))) : null;
            Catalog.Prov p = t == null ? null : cat.seed.providers().get(u.group(1));
            if (t == null || p == null || !t.sources().contains(u.group(1)))
                return obj("status", "not_found", "headers", Map.of(), "audio_tracks", List.of(), "qualities", List.of(), "message", "Поток не найден");
            Integer s = null, e = null;
            if (t.tv()) {
                s = Objects.requireNonNullElse(r.qInt("season"), u.group(4) != null ? Integer.valueOf(u.group(4)) : 1);
                e = Objects.requireNonNullElse(r.qInt("episode"), u.group(5) != null ? Integer.valueOf(u.group(5)) : 1);
            }
            var tracks = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < p.tr().size(); i++)
                tracks.add(obj("id", String.valueOf(p.tr().get(i).id()), "name", p.tr().get(i).name(), "language", p.category(), "default", i == 0));
            return obj("status", "ok", "stream_url", r.base + Media.wavPath(t.type(), t.id(), s, e), "kind", "file",
                    "headers", Map.of("Referer", r.base), "audio_tracks", tracks, "qualities", List.of());
        });

        // per-device library
        on("POST", "/api/v1/favorites/(add|remove)", r -> {
            String d = r.bNeed("device_id");
            int id = r.bNeedInt("tmdb_id");
            String type = r.b("media_type", "type");
            if (r.path(1).equals("remove")) { store.removeFav(d, id, type == null ? null : type(type)); return obj("status", "ok", "is_favorite", false); }
            Catalog.Title t = type != null ? cat.find(type(type), id) : Optional.ofNullable(cat.find("movie", id)).orElse(cat.find("tv", id));
            String tt = type != null ? type(type) : t != null ? t.type() : "movie";
            String title = r.b("title");
            boolean placeholder = title == null || title.isBlank() || title.equals("TMDB " + id);
            Double rating = r.b("rating") == null ? null : Double.valueOf(r.b("rating"));
            store.addFav(d, new Store.Fav(id, tt, placeholder && t != null ? t.title() : placeholder ? "TMDB " + id : title,
                    r.b("poster_path") != null ? r.b("poster_path") : t == null ? null : t.poster(),
                    r.bInt("year") != null ? r.bInt("year") : t == null ? null : t.year(),
                    rating != null && rating > 0 ? rating : t == null ? 0.0 : t.vote()));
            return obj("status", "ok", "is_favorite", true);
        });
        on("GET", "/api/v1/favorites/check", r -> {
            String type = r.q("media_type");
            return obj("is_favorite", store.isFav(r.need("device_id"), r.needInt("tmdb_id"), type == null ? null : type(type)));
        });
        on("GET", "/api/v1/favorites", r -> store.favRows(r.need("device_id")));
        on("POST", "/api/v1/history/save", r -> {
            String d = r.bNeed("device_id");
            int id = r.bNeedInt("tmdb_id");
            String type = type(Objects.requireNonNullElse(r.b("media_type", "type"), "movie"));
            Catalog.Title t = cat.find(type, id);
            boolean movie = type.equals("movie");
            String title = r.b("title");
            if ((title == null || title.isBlank() || title.equals("TMDB " + id)) && t != null) title = t.title();
            store.saveHist(d, new Store.Hist(id, type, title == null ? "TMDB " + id : title, r.b("poster_path") != null ? r.b("poster_path") : t == null ? null : t.poster(),
                    movie ? null : Objects.requireNonNullElse(r.bInt("season_number", "season"), 1), movie ? null : Objects.requireNonNullElse(r.bInt("episode_number", "episode"), 1),
                    Objects.requireNonNullElse(r.bInt("position_seconds"), 0), Objects.requireNonNullElse(r.bInt("duration_seconds"), 0), store.now(),
                    r.b("provider"), r.b("source_id"), r.b("source_name"), r.b("voice_name")));
            return obj("status", "ok");
        });
        on("GET", "/api/v1/history", r -> store.hist(r.need("device_id")).stream().map(Store::histRow).toList());
        on("POST", "/api/v1/sync/myshows", r -> {
            String d = r.bNeed("device_id");
            String login = r.b("login");
            if (login == null || login.isBlank()) throw new HttpError(400, "Укажите логин MyShows");
            int n = store.seriesInHistory(d);
            return obj("status", "ok", "synced", n, "message", "MyShows (" + login + "): синхронизировано сериалов: " + n);
        });
        on("POST", "/api/v1/cloud-backup/save", r -> {
            Store.Backup b = store.saveBackup(r.bNeed("device_id"), r.b("label"));
            int n = b.favs().size() + b.hist().size();
            return obj("status", "ok", "id", b.id(), "items_count", n, "message", "Резервная копия «" + b.label() + "» сохранена: " + n + " элементов");
        });
        on("GET", "/api/v1/cloud-backup/list", r -> store.backupRows(r.need("device_id")));
        on("POST", "/api/v1/cloud-backup/restore/(\\d+)", r -> {
            Store.Backup b = store.restore(r.pathInt(1), r.need("device_id"));
            if (b == null) throw notFound("Резервная копия не найдена");
            return obj("status", "ok", "restored_favorites", b.favs().size(), "restored_history", b.hist().size());
        });
        on("DELETE", "/api/v1/cloud-backup/(\\d+)", r -> {
            if (!store.deleteBackup(r.pathInt(1), r.need("device_id"))) throw notFound("Резервная копия не найдена");
            return obj("status", "ok", "message", "Резервная копия удалена");
        });

        // app update
        on("GET", "/api/v1/app/update", r -> {
            String platform = r.need("platform");
            int vc = r.needInt("version_code");
            Catalog.Update u = cat.seed.updates().get(platform);
            if (u == null) throw new HttpError(422, List.of(obj("type", "enum", "loc", List.of("query", "platform"), "msg", "Input should be 'tv' or 'phone'")));
            if (vc >= u.version_code()) return new Raw(204, null, new byte[0], false);
            return obj("version_code", u.version_code(), "version_name", u.version_name(), "release_notes", u.release_notes(),
                    "mandatory", vc < u.min_version_code(), "apk_url", r.base + "media/apk/gincinema-" + platform + "-" + u.version_code() + ".apk");
        });
        on("GET", "/media/apk/gincinema-(tv|phone)-(\\d+)\\.apk", r -> {
            Catalog.Update u = cat.seed.updates().get(r.path(1));
            if (u.version_code() != r.pathInt(2)) throw notFound("Нет такой версии");
            return new Raw(200, "application/vnd.android.package-archive", Media.apk(r.path(1), u.version_code(), u.version_name()), true);
        });

        // media
        on("GET", "/media/(movie|tv)-(\\d+)(?:-s(\\d+)e(\\d+))?\\.wav", r -> {
            Catalog.Title t = title(r.path(1), r.pathInt(2));
            return new Raw(200, "audio/wav", Media.wav(t.id(), r.m.group(3) == null ? 0 : r.pathInt(3), r.m.group(4) == null ? 0 : r.pathInt(4)), true);
        });
        String hls = "/media/hls/(movie|tv)-(\\d+)";
        on("GET", hls + "/index\\.m3u8", r -> {
            hlsName(r); // 404 for an unknown title
            return new Raw(200, "application/vnd.apple.mpegurl", Media.master().getBytes(StandardCharsets.UTF_8), false);
        });
        on("GET", hls + "/v([12])/index\\.m3u8", r -> new Raw(200, "application/vnd.apple.mpegurl", Media.variant(hlsName(r)).getBytes(StandardCharsets.UTF_8), false));
        on("GET", hls + "/v([12])/key\\.bin", r -> new Raw(200, "application/octet-stream", Media.key(hlsName(r)), false));
        on("GET", hls + "/v([12])/seg([0-3])\\.ts", r -> new Raw(200, "video/mp2t", Media.segment(hlsName(r), r.pathInt(3), r.pathInt(4)), true));
    }

    private String hlsName(Req r) { return title(r.path(1), r.pathInt(2)).key().replace(':', '-'); }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

    private static Raw html(String title, String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!doctype html><html><head><meta charset=utf-8><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), false);
    }

    // ── dispatch and answers ──
    private void dispatch(HttpExchange ex) {
        try (ex) {
            try {
                String path = ex.getRequestURI().getRawPath();
                String method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
                boolean pathKnown = false;
                for (Route route : routes) {
                    Matcher m = route.path().matcher(path);
                    if (!m.matches()) continue;
                    pathKnown = true;
                    if (route.method().equals(method)) { send(ex, route.h().handle(new Req(ex, m))); return; }
                }
                throw pathKnown ? new HttpError(405, "Method Not Allowed") : notFound("Not Found");
            } catch (HttpError e) {
                send(ex, new Status(e.code, Map.of("detail", e.detail)));
            } catch (Exception e) {
                send(ex, new Status(500, Map.of("detail", "Internal Server Error: " + e)));
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private void send(HttpExchange ex, Object out) throws IOException {
        if (out instanceof Raw raw) { sendRaw(ex, raw); return; }
        int code = 200;
        if (out instanceof Status s) { code = s.code(); out = s.body(); }
        sendRaw(ex, new Raw(code, JSON, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), false));
    }

    private static void sendRaw(HttpExchange ex, Raw raw) throws IOException {
        var h = ex.getResponseHeaders();
        byte[] body = raw.body();
        int code = raw.code();
        if (raw.type() != null) h.set("Content-Type", raw.type());
        if (raw.ranged()) {
            h.set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                long len = body.length, from, to;
                if (m.group(1).isEmpty()) { from = Math.max(0, len - Long.parseLong(m.group(2))); to = len - 1; }
                else { from = Long.parseLong(m.group(1)); to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2))); }
                if (from >= len || from > to) {
                    h.set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
                body = Arrays.copyOfRange(body, (int) from, (int) to + 1);
                code = 206;
            }
        }
        boolean noBody = code == 204 || ex.getRequestMethod().equals("HEAD");
        if (noBody && code != 204) h.set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody) ex.getResponseBody().write(body);
    }
}
