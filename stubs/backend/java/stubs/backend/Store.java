// Backend stand-in for tests and local runs: in-memory per-device state (registrations and tokens, favorites, history, cloud backups).
package stubs.backend;

import static stubs.backend.Catalog.obj;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** Shared by the handler threads, hence synchronized. Favorites and history are kept as their JSON rows, keyed per device. */
final class Store {
    /** A registration: pending for ever (no approval is ever stored). joinedFamily = the code of a family join request. */
    static final class Reg {
        final String deviceId, token, familyCode;
        String fullName, email, phone, joinedFamily;
        Reg(String deviceId, String token, String familyCode) { this.deviceId = deviceId; this.token = token; this.familyCode = familyCode; }
    }
    record Backup(int id, String deviceId, String label, String createdAt, Map<String, Map<String, Object>> favs, Map<String, Map<String, Object>> hist) {}

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private final Map<String, Reg> regs = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> favs = new HashMap<>(), hist = new HashMap<>();
    private final List<Backup> backups = new ArrayList<>();
    private final Random rnd = new SecureRandom();
    private int backupSeq;
    private long lastMs;

    /** ISO-8601 UTC, fixed width and strictly increasing, so string order is time order. */
    synchronized String now() {
        lastMs = Math.max(System.currentTimeMillis(), lastMs + 1);
        return ISO.format(Instant.ofEpochMilli(lastMs));
    }

    static String formatCode(String d) { return d.substring(0, 3) + "-" + d.substring(3, 6) + "-" + d.substring(6); }

    /** Creates or updates a registration; token and family code stay, blank values keep the old ones. */
    synchronized Reg register(String deviceId, String fullName, String email, String phone, String joinedFamily) {
        Reg r = regs.computeIfAbsent(deviceId, d -> {
            String code;
            do code = String.valueOf(100_000_000 + rnd.nextInt(900_000_000)); while (regByFamilyCode(code) != null);
            return new Reg(d, String.format("%016x%016x", rnd.nextLong(), rnd.nextLong()), code);
        });
        tokens.put(r.token, deviceId);
        if (fullName != null && !fullName.isBlank()) r.fullName = fullName;
        if (email != null && !email.isBlank()) r.email = email;
        if (phone != null && !phone.isBlank()) r.phone = phone;
        if (joinedFamily != null) r.joinedFamily = joinedFamily;
        return r;
    }

    synchronized Reg reg(String deviceId) { return regs.get(deviceId); }
    synchronized Reg regByFamilyCode(String code) { return regs.values().stream().filter(r -> r.familyCode.equals(code)).findFirst().orElse(null); }
    synchronized String deviceForToken(String token) { return token == null ? null : tokens.get(token); }

    synchronized void deleteAccount(String deviceId) {
        Reg r = regs.remove(deviceId);
        if (r != null) tokens.remove(r.token);
        favs.remove(deviceId);
        hist.remove(deviceId);
        backups.removeIf(b -> b.deviceId().equals(deviceId));
    }

    private static <R> Map<String, R> of(Map<String, Map<String, R>> table, String device) {
        return table.computeIfAbsent(device, k -> new LinkedHashMap<>());
    }

    private static boolean matches(Map<String, Object> row, int tmdbId, String type) {
        return row.get("tmdb_id").equals(tmdbId) && (type == null || row.get("media_type").equals(type));
    }

    /** Newest first. */
    private static <R> List<R> rows(Map<String, Map<String, R>> table, String device) {
        var l = new ArrayList<>(of(table, device).values());
        Collections.reverse(l);
        return l;
    }

    /** A favorite row {tmdb_id, media_type, title, poster_path, year, rating}; adding again moves it to the front. */
    synchronized void addFav(String device, Map<String, Object> row) {
        var m = of(favs, device);
        String key = row.get("media_type") + ":" + row.get("tmdb_id");
        m.remove(key);
        m.put(key, row);
    }

    synchronized void removeFav(String device, int tmdbId, String type) { of(favs, device).values().removeIf(r -> matches(r, tmdbId, type)); }
    synchronized boolean isFav(String device, int tmdbId, String type) { return of(favs, device).values().stream().anyMatch(r -> matches(r, tmdbId, type)); }
    synchronized List<Map<String, Object>> favRows(String device) { return rows(favs, device); }

    /** A history row (HistoryRowDto names); one per (tmdb_id, media_type, season_number, episode_number), saving again moves it to the front. */
    synchronized void saveHist(String device, Map<String, Object> row) {
        var m = of(hist, device);
        String key = row.get("media_type") + ":" + row.get("tmdb_id") + ":" + row.get("season_number") + ":" + row.get("episode_number");
        m.remove(key);
        m.put(key, row);
    }

    synchronized List<Map<String, Object>> histRows(String device) { return rows(hist, device); }

    synchronized Map<String, Object> latestHist(String device, int tmdbId, String type) {
        return rows(hist, device).stream().filter(r -> matches(r, tmdbId, type)).findFirst().orElse(null);
    }

    synchronized int seriesInHistory(String device) {
        return of(hist, device).values().stream().filter(r -> r.get("media_type").equals("tv")).map(r -> r.get("tmdb_id")).distinct().mapToInt(x -> 1).sum();
    }

    /** Snapshot of the device's favorites and history; the label defaults to one made from the date. */
    synchronized Backup saveBackup(String device, String label) {
        String at = now();
        var b = new Backup(++backupSeq, device,
                label != null && !label.isBlank() ? label : "Копия от " + at.substring(0, 16).replace('T', ' ') + " UTC", at,
                new LinkedHashMap<>(of(favs, device)), new LinkedHashMap<>(of(hist, device)));
        backups.add(b);
        return b;
    }

    /** Newest first. */
    synchronized List<Map<String, Object>> backupRows(String device) {
        var out = new ArrayList<Map<String, Object>>();
        for (Backup b : backups) if (b.deviceId().equals(device))
            out.add(0, obj("id", b.id(), "label", b.label(), "items_count", b.favs().size() + b.hist().size(), "created_at", b.createdAt()));
        return out;
    }

    private Backup backup(int id, String device) {
        return backups.stream().filter(b -> b.id() == id && b.deviceId().equals(device)).findFirst().orElse(null);
    }

    /** Replaces the device's favorites and history with the snapshot; null when the device has no such backup. */
    synchronized Backup restore(int id, String device) {
        Backup b = backup(id, device);
        if (b != null) { favs.put(device, new LinkedHashMap<>(b.favs())); hist.put(device, new LinkedHashMap<>(b.hist())); }
        return b;
    }

    synchronized boolean deleteBackup(int id, String device) { return backups.remove(backup(id, device)); }
}
