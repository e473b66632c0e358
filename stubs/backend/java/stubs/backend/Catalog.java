// Backend stand-in for tests and local runs: the seed catalogue (catalog.json) and the JSON it computes (lists, details, seasons, persons, shelves, search, discover, providers).
package stubs.backend;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Catalog {
    record Tr(int id, String name, String q) {}
    record Prov(String name, String quality, String category, String kind, List<Tr> tr) {}
    record Person(int id, String name, String birthday, String deathday, String place, String bio, String dept) {
        String profile() { return "/person" + id + ".jpg"; }
    }
    record Coll(int id, String name) {}
    /** Episodes air weekly from start; names only. */
    record Season(int n, String start, List<String> eps) {}
    record Title(String type, int id, String title, String original, String date, List<Integer> genres, List<String> countries,
                 String lang, double vote, int votes, double pop, Integer runtime, String tagline,
                 String overview, Integer kp, String imdb, Integer rezka, Map<String, Object> ratings, Map<String, String> cast,
                 List<String> similar, Integer collection, String trailer, List<String> sources, List<Season> seasons) {
        boolean tv() { return "tv".equals(type); }
        String key() { return type + ":" + id; }
        int year() { return date == null ? 0 : Integer.parseInt(date.substring(0, 4)); }
        String poster() { return "/poster_" + type + id + ".jpg"; }
        String backdrop() { return "/backdrop_" + type + id + ".jpg"; }
    }
    record Shelf(String id, String title, List<String> items, Map<String, String> discover) {}
    record Update(int version_code, int min_version_code, String version_name, String release_notes) {}
    record Seed(Map<String, String> genres, List<Person> persons, List<Coll> collections, Map<String, Prov> providers,
                List<Title> titles, List<Shelf> shelves, Map<String, Update> updates) {}

    static final int SHELF_PREVIEW = 10;
    /** Page size of discover and search (20); BackendServer.pageSize lets a test page through the small seed. */
    static volatile int PAGE = 20;
    /** A genre id selected in a filter also matches its movie/tv counterparts (TMDB uses other ids for series). */
    private static final Map<Integer, List<Integer>> GENRE_ALIASES = Map.of(28, List.of(10759), 12, List.of(10759),
            878, List.of(10765), 14, List.of(10765), 10751, List.of(10762), 10752, List.of(10768), 10759, List.of(28, 12), 10765, List.of(878, 14));
    private static final Map<String, List<String>> COUNTRY_ALIASES = Map.of("RU", List.of("SU"), "GB", List.of("UK"));

    final Seed seed;
    final Map<String, Title> byKey = new LinkedHashMap<>();

    Catalog() {
        try (var in = Catalog.class.getResourceAsStream("/stubs/backend/catalog.json")) {
            seed = new Gson().fromJson(new InputStreamReader(Objects.requireNonNull(in, "catalog.json not on class path"), StandardCharsets.UTF_8), Seed.class);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        for (Title t : seed.titles()) byKey.put(t.key(), t);
    }

    Title find(String type, int id) { return byKey.get(type + ":" + id); }
    Person person(int id) { return seed.persons().stream().filter(p -> p.id() == id).findFirst().orElse(null); }

    /** Map literal that drops null values, so absent fields are left out of the JSON instead of sent as null. */
    static Map<String, Object> obj(Object... kv) {
        var m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    List<Map<String, Object>> genres(Title t) {
        return t.genres().stream().map(g -> obj("id", g, "name", seed.genres().getOrDefault(String.valueOf(g), "жанр " + g))).toList();
    }

    /** Movie (list item): title/release_date for films, name/first_air_date for series (the app reads either as TV). */
    Map<String, Object> movie(Title t) {
        return obj("id", t.id(), "media_type", t.type(), t.tv() ? "name" : "title", t.title(),
                t.tv() ? "original_name" : "original_title", t.original(), "poster_path", t.poster(), "backdrop_path", t.backdrop(),
                "vote_average", t.vote(), "vote_count", t.votes(), t.tv() ? "first_air_date" : "release_date", t.date(),
                "overview", t.overview(), "genres", genres(t), "genre_ids", t.genres(), "original_language", t.lang(),
                "origin_country", t.countries(), "kinopoisk_id", t.kp(), "imdb_id", t.imdb(), "popularity", t.pop());
    }

    List<Map<String, Object>> movies(Collection<Title> ts) { return ts.stream().map(this::movie).toList(); }

    List<Title> refs(List<String> keys) {
        return keys == null ? List.of() : keys.stream().map(byKey::get).filter(Objects::nonNull).toList();
    }

    List<Map<String, Object>> castOf(Title t) {
        var out = new ArrayList<Map<String, Object>>();
        if (t.cast() != null) t.cast().forEach((pid, role) -> {
            Person p = person(Integer.parseInt(pid));
            if (p != null) out.add(obj("id", p.id(), "name", p.name(), "character", role, "profile_path", p.profile(), "known_for_department", p.dept()));
        });
        return out;
    }

    /** MovieDetail without the per-device fields. number_of_seasons is sent only for series (any value marks a title as TV). */
    Map<String, Object> detail(Title t) {
        var m = movie(t);
        m.put("tagline", t.tagline());
        m.put("runtime", t.runtime());
        if (t.tv()) {
            m.put("number_of_seasons", t.seasons().size());
            m.put("number_of_episodes", t.seasons().stream().mapToInt(s -> s.eps().size()).sum());
            m.put("seasons", t.seasons().stream().map(s -> obj("id", t.id() * 100 + s.n(), "season_number", s.n(),
                    "name", "Сезон " + s.n(), "episode_count", s.eps().size(), "poster_path", "/sp" + t.id() + "s" + s.n() + ".jpg")).toList());
        }
        var cast = castOf(t);
        m.put("cast", cast);
        m.put("credits", obj("cast", cast, "crew", List.of()));
        m.put("similar", obj("results", movies(refs(t.similar()))));
        // recommendations: other titles sharing a genre, most popular first
        m.put("recommendations", obj("results", movies(seed.titles().stream().filter(o -> o != t && o.genres().stream().anyMatch(t.genres()::contains))
                .sorted(Comparator.comparingDouble(Title::pop).reversed()).limit(10).toList())));
        if (t.collection() != null) {
            var coll = seed.collections().stream().filter(c -> c.id() == t.collection()).findFirst().orElseThrow();
            var parts = movies(seed.titles().stream().filter(o -> t.collection().equals(o.collection())).sorted(Comparator.comparing(Title::date)).toList());
            m.put("collection", obj("id", coll.id(), "name", coll.name(), "parts", parts));
            m.put("collection_items", parts);
            m.put("collection_title", coll.name());
        }
        m.put("trailer_url", t.trailer());
        m.put("external_ratings", t.ratings());
        m.put("ids", obj("hdrezka_id", t.rezka(), "tmdb_id", t.id()));
        return m;
    }

    static int episodeId(Title t, int s, int e) { return t.id() * 1000 + s * 100 + e; }

    Map<String, Object> season(Title t, int n) {
        Season s = t.tv() ? t.seasons().stream().filter(x -> x.n() == n).findFirst().orElse(null) : null;
        if (s == null) return null;
        var eps = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < s.eps().size(); i++) {
            eps.add(obj("id", episodeId(t, n, i + 1), "episode_number", i + 1, "name", s.eps().get(i), "overview", t.title() + ", сезон " + n + ", серия " + (i + 1),
                    "still_path", "/still_" + t.id() + "s" + n + "e" + (i + 1) + ".jpg", "air_date", java.time.LocalDate.parse(s.start()).plusWeeks(i).toString(),
                    "duration_seconds", t.runtime() * 60 + (i * 97 + n * 31) % 300));
        }
        return obj("id", t.id() * 100 + n, "season_number", n, "name", "Сезон " + n, "episodes", eps);
    }

    Map<String, Object> personCredits(int id) {
        Person p = person(id);
        if (p == null) return null;
        String pid = String.valueOf(id);
        var credits = seed.titles().stream().filter(t -> t.cast() != null && t.cast().containsKey(pid)).toList();
        return obj("person", obj("id", p.id(), "name", p.name(), "birthday", p.birthday(), "deathday", p.deathday(), "place_of_birth", p.place(),
                "biography", p.bio(), "profile_path", p.profile(), "known_for_department", p.dept()), "movies", movies(credits));
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static String norm(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT).replace('ё', 'е'); }

    /** Case-insensitive substring over title and original title ("ё" = "е"), most popular first. */
    List<Title> search(String query) {
        String q = norm(query.trim());
        return seed.titles().stream().filter(t -> norm(t.title()).contains(q) || norm(t.original()).contains(q))
                .sorted(Comparator.comparingDouble(Title::pop).reversed()).toList();
    }

    private static List<String> csv(String s) {
        return s == null ? List.of() : Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList();
    }

    /** Year tokens: "2024" (that year), "2010-2019" (a range), "до 2000" (before that year). */
    private static boolean yearMatches(String token, int y) {
        try {
            if (token.startsWith("до")) return y > 0 && y < Integer.parseInt(token.substring(2).trim());
            int dash = token.indexOf('-');
            if (dash > 0) return y >= Integer.parseInt(token.substring(0, dash).trim()) && y <= Integer.parseInt(token.substring(dash + 1).trim());
            return y == Integer.parseInt(token);
        } catch (NumberFormatException e) { return false; }
    }

    List<Title> discover(String mediaType, String genres, String years, String countries, String sortBy) {
        Predicate<Title> p = t -> mediaType == null || mediaType.isBlank() || mediaType.equals(t.type());
        var gs = new HashSet<Integer>();
        for (String g : csv(genres)) {
            try { int id = Integer.parseInt(g); gs.add(id); gs.addAll(GENRE_ALIASES.getOrDefault(id, List.of())); } catch (NumberFormatException ignored) { }
        }
        if (!gs.isEmpty()) p = p.and(t -> t.genres().stream().anyMatch(gs::contains));
        var ys = csv(years);
        if (!ys.isEmpty()) p = p.and(t -> ys.stream().anyMatch(y -> yearMatches(y, t.year())));
        var cs = new HashSet<String>();
        for (String c : csv(countries)) { String u = c.toUpperCase(Locale.ROOT); cs.add(u); cs.addAll(COUNTRY_ALIASES.getOrDefault(u, List.of())); }
        if (!cs.isEmpty()) p = p.and(t -> t.countries().stream().anyMatch(c -> cs.contains(c.toUpperCase(Locale.ROOT))));
        return seed.titles().stream().filter(p).sorted(sorter(sortBy)).toList();
    }

    private static Comparator<Title> sorter(String sortBy) {
        String s = sortBy == null ? "" : sortBy;
        Comparator<Title> c = switch (s.replace(".asc", "").replace(".desc", "")) {
            case "vote_average" -> Comparator.comparingDouble(Title::vote);
            case "vote_count" -> Comparator.comparingInt(Title::votes);
            case "release_date", "first_air_date", "primary_release_date" -> Comparator.comparing(Title::date);
            case "title", "name", "original_title" -> Comparator.comparing(t -> norm(t.title()));
            default -> Comparator.comparingDouble(Title::pop);
        };
        boolean asc = s.endsWith(".asc") || (!s.endsWith(".desc") && s.startsWith("title"));
        return asc ? c : c.reversed();
    }

    List<Title> shelfItems(Shelf s) {
        if (s.items() != null) return refs(s.items());
        Map<String, String> d = s.discover();
        return discover(d.get("media_type"), d.get("genres"), d.get("years"), d.get("countries"), d.get("sort_by"));
    }

    /** Category; the shelves list (full = false) cuts each shelf to SHELF_PREVIEW items and sets has_more. */
    Map<String, Object> category(Shelf s, boolean full) {
        var items = shelfItems(s);
        boolean more = !full && items.size() > SHELF_PREVIEW;
        return obj("id", s.id(), "title", s.title(), "items", movies(more ? items.subList(0, SHELF_PREVIEW) : items), "has_more", more);
    }

    Shelf shelf(String id) { return seed.shelves().stream().filter(s -> s.id().equals(id)).findFirst().orElse(null); }

    /** URL on the provider's (outside) host, resolved only through stream/direct; names the title and, for series, the episode. */
    static String outsideUrl(String provider, String kind, Title t, Integer season, Integer episode) {
        String u = "https://" + provider + ".example/" + ("raw".equals(kind) ? "video" : "embed") + "/" + t.type() + "/" + t.id();
        return t.tv() && season != null ? u + "?season=" + season + "&episode=" + (episode == null ? 1 : episode) : u;
    }

    /** PlayerSource list; direct sources point at the stand-in's own media under base. */
    List<Map<String, Object>> providers(Title t, String base, Integer season, Integer episode) {
        var seasons = t.tv() ? t.seasons().stream().map(Season::n).toList() : List.<Integer>of();
        var eps = new LinkedHashMap<String, List<Integer>>();
        if (t.tv()) for (Season s : t.seasons()) {
            var l = new ArrayList<Integer>();
            for (int i = 1; i <= s.eps().size(); i++) l.add(i);
            eps.put(String.valueOf(s.n()), l);
        }
        var out = new ArrayList<Map<String, Object>>();
        for (String pid : t.sources()) {
            Prov p = seed.providers().get(pid);
            var m = obj("id", pid + "-" + t.type() + "-" + t.id(), "name", p.name(), "provider", pid, "quality", p.quality(), "category", p.category(),
                    "translations", p.tr().stream().map(x -> obj("id", x.id(), "name", x.name(), "quality_type", x.q())).toList(),
                    "seasons", seasons, "episodes", eps);
            switch (p.kind()) {
                case "direct" -> {
                    m.put("has_direct_stream", true);
                    m.put("direct_url", base + Media.wavPath(t.type(), t.id(), t.tv() ? season : null, t.tv() ? episode : null));
                    m.put("hls_url", base + Media.hlsPath(t.type(), t.id()));
                    m.put("headers", Map.of("Referer", base));
                }
                case "raw" -> { m.put("has_direct_stream", false); m.put("raw_url", outsideUrl(pid, "raw", t, season, episode)); m.put("headers", Map.of()); }
                default -> {
                    String u = outsideUrl(pid, "embed", t, season, episode);
                    m.put("has_direct_stream", false); m.put("iframe_url", u); m.put("embed_url", u); m.put("headers", Map.of());
                }
            }
            out.add(m);
        }
        return out;
    }
}
