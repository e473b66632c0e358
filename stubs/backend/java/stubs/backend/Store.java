// Backend stand-in for tests and local runs: in-memory per-device state (registrations and tokens, favorites, history, cloud backups).
package stubs.backend;

import static stubs.backend.Catalog.obj;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** Every method is synchronized: the server's handler threads share one Store. */
final class Store {
    record Reg(String deviceId, String token, String familyCode, String fullName, String email, String phone,
               String deviceName, String deviceModel, String deviceType, String joinedFamily) {}
    record Fav(int tmdbId, String type, String title, String poster, Integer year, double rating) {
        String key() { return type + ":" + tmdbId; }
    }
    /** season/episode are null for films. */
    record Hist(int tmdbId, String type, String title, String poster, Integer season, Integer episode, int pos, int dur,
                String updatedAt, String provider, String sourceId, String sourceName, String voiceName) {
        String key() { return type + ":" + tmdbId + ":" + season + ":" + episode; }
    }
    record Backup(int id, String deviceId, String label, String createdAt, List<Fav> favs, List<Hist> hist) {}

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private final Map<String, Reg> regs = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Fav>> favs = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Hist>> hist = new HashMap<>();
    private final List<Backup> backups = new ArrayList<>();
    private final Random rnd = new SecureRandom();
    private int backupSeq;
    private long lastMs;

    /** ISO-8601 UTC with a fixed width, strictly increasing, so string order is time order. */
    synchronized String now() {
        lastMs = Math.max(System.currentTimeMillis(), lastMs + 1);
        return ISO.format(Instant.ofEpochMilli(lastMs));
    }

    static String formatCode(String digits) { return digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-" + digits.substring(6); }

    private String newFamilyCode() {
        while (true) {
            String c = String.valueOf(100_000_000 + rnd.nextInt(900_000_000));
            if (regs.values().stream().noneMatch(r -> r.familyCode().equals(c))) return c;
        }
    }

    /** Creates or updates a registration; the token and family code of an existing one are kept. Approval is never stored: there is none. */
    synchronized Reg register(String deviceId, String fullName, String email, String phone, String deviceName, String deviceModel, String deviceType, String joinedFamily) {
        Reg old = regs.get(deviceId);
        String token = old != null ? old.token() : Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        Reg r = new Reg(deviceId, token, old != null ? old.familyCode() : newFamilyCode(),
                pick(fullName, old == null ? null : old.fullName()), pick(email, old == null ? null : old.email()), pick(phone, old == null ? null : old.phone()),
                pick(deviceName, old == null ? null : old.deviceName()), pick(deviceModel, old == null ? null : old.deviceModel()),
                pick(deviceType, old == null ? null : old.deviceType()), pick(joinedFamily, old == null ? null : old.joinedFamily()));
        regs.put(deviceId, r);
        tokens.put(token, deviceId);
        return r;
    }

    private static String pick(String v, String old) { return v != null && !v.isBlank() ? v : old; }

    synchronized Reg reg(String deviceId) { return regs.get(deviceId); }

    synchronized Reg regByFamilyCode(String digits) { return regs.values().stream().filter(r -> r.familyCode().equals(digits)).findFirst().orElse(null); }

    synchronized String deviceForToken(String token) { return token == null ? null : tokens.get(token); }

    synchronized void deleteAccount(String deviceId) {
        Reg r = regs.remove(deviceId);
        if (r != null) tokens.remove(r.token());
        favs.remove(deviceId);
        hist.remove(deviceId);
        backups.removeIf(b -> b.deviceId().equals(deviceId));
    }

    // ── favorites ──
    private LinkedHashMap<String, Fav> favsOf(String d) { return favs.computeIfAbsent(d, k -> new LinkedHashMap<>()); }

    synchronized void addFav(String deviceId, Fav f) { var m = favsOf(deviceId); m.remove(f.key()); m.put(f.key(), f); }

    synchronized boolean removeFav(String deviceId, int tmdbId, String type) {
        return favsOf(deviceId).values().removeIf(f -> f.tmdbId() == tmdbId && (type == null || f.type().equals(type)));
    }

    synchronized boolean isFav(String deviceId, int tmdbId, String type) {
        return favsOf(deviceId).values().stream().anyMatch(f -> f.tmdbId() == tmdbId && (type == null || f.type().equals(type)));
    }

    /** Newest first. */
    synchronized List<Map<String, Object>> favRows(String deviceId) {
        var l = new ArrayList<>(favsOf(deviceId).values());
        Collections.reverse(l);
        return l.stream().map(f -> obj("tmdb_id", f.tmdbId(), "media_type", f.type(), "title", f.title(), "poster_path", f.poster(),
                "year", f.year(), "rating", f.rating())).toList();
    }

    // ── history ──
    private LinkedHashMap<String, Hist> histOf(String d) { return hist.computeIfAbsent(d, k -> new LinkedHashMap<>()); }

    synchronized void saveHist(String deviceId, Hist h) { var m = histOf(deviceId); m.remove(h.key()); m.put(h.key(), h); }

    /** Newest first (the app keeps the first row per title). */
    synchronized List<Hist> hist(String deviceId) {
        var l = new ArrayList<>(histOf(deviceId).values());
        Collections.reverse(l);
        return l;
    }

    static Map<String, Object> histRow(Hist h) {
        return obj("tmdb_id", h.tmdbId(), "media_type", h.type(), "title", h.title(), "poster_path", h.poster(),
                "season_number", h.season(), "episode_number", h.episode(), "position_seconds", h.pos(), "duration_seconds", h.dur(),
                "updated_at", h.updatedAt(), "provider", h.provider(), "source_id", h.sourceId(), "source_name", h.sourceName(), "voice_name", h.voiceName());
    }

    synchronized int seriesInHistory(String deviceId) {
        return (int) histOf(deviceId).values().stream().filter(h -> h.type().equals("tv")).map(Hist::tmdbId).distinct().count();
    }

    // ── cloud backups ──
    synchronized Backup saveBackup(String deviceId, String label) {
        String created = now();
        String l = label != null && !label.isBlank() ? label : "Копия от " + created.substring(0, 16).replace('T', ' ') + " UTC";
        var b = new Backup(++backupSeq, deviceId, l, created, List.copyOf(favsOf(deviceId).values()), List.copyOf(histOf(deviceId).values()));
        backups.add(b);
        return b;
    }

    /** Newest first. */
    synchronized List<Map<String, Object>> backupRows(String deviceId) {
        var out = new ArrayList<Map<String, Object>>();
        for (int i = backups.size() - 1; i >= 0; i--) {
            Backup b = backups.get(i);
            if (b.deviceId().equals(deviceId))
                out.add(obj("id", b.id(), "label", b.label(), "items_count", b.favs().size() + b.hist().size(), "created_at", b.createdAt()));
        }
        return out;
    }

    private Backup backup(int id, String deviceId) {
        return backups.stream().filter(b -> b.id() == id && b.deviceId().equals(deviceId)).findFirst().orElse(null);
    }

    /** Replaces the device's favorites and history with the snapshot; null when the device has no such backup. */
    synchronized Backup restore(int id, String deviceId) {
        Backup b = backup(id, deviceId);
        if (b == null) return null;
        var f = new LinkedHashMap<String, Fav>();
        b.favs().forEach(x -> f.put(x.key(), x));
        var h = new LinkedHashMap<String, Hist>();
        b.hist().forEach(x -> h.put(x.key(), x));
        favs.put(deviceId, f);
        hist.put(deviceId, h);
        return b;
    }

    synchronized boolean deleteBackup(int id, String deviceId) {
        Backup b = backup(id, deviceId);
        return b != null && backups.remove(b);
    }
}
