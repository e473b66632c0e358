/*
 * Holds one movie or TV series detail record read by Gson, where movie and series responses use
 * different field names for the same facts. Computed properties merge those pairs (title and name,
 * release and first air date, nested and top-level cast, collection parts and items) so callers
 * get one value with no null checks. Image properties turn raw paths into proxied URLs of fixed
 * sizes. similarList merges two result lists into one filtered list with no repeated ids. Nothing
 * is cached, so each getter recomputes from the constructor fields on every access.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName
import java.util.regex.Pattern

data class MovieDetail(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("original_title") val originalTitle: String? = null,
    @SerializedName("original_name") val originalName: String? = null,
    @SerializedName("tagline") val tagline: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("vote_average") val voteAverage: Double? = null,
    @SerializedName("vote_count") val voteCount: Int? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,
    @SerializedName("genres") private val _genres: List<Genre>? = null,
    @SerializedName("runtime") val runtime: Int? = null,
    @SerializedName("number_of_seasons") val numberOfSeasons: Int? = null,
    @SerializedName("number_of_episodes") val numberOfEpisodes: Int? = null,
    @SerializedName("seasons") private val _seasons: List<SeasonInfo>? = null,
    @SerializedName("kinopoisk_id") val kinopoiskId: Int? = null,
    @SerializedName("imdb_id") val imdbId: String? = null,
    @SerializedName("media_type") val mediaType: String = "movie",
    @SerializedName("cast") private val _cast: List<CastMember>? = null,
    @SerializedName("credits") val credits: CreditsDto? = null,
    @SerializedName("similar") val similar: MediaListResponse? = null,
    @SerializedName("recommendations") val recommendations: MediaListResponse? = null,
    @SerializedName("collection") val collection: CollectionDto? = null,
    @SerializedName("collection_items") private val _collectionItems: List<Movie>? = null,
    @SerializedName("collection_title") val collectionTitle: String? = null,
    @SerializedName("trailer_url") val trailerEmbedUrl: String? = null,
    @SerializedName("external_ratings") val externalRatings: ExternalRatings? = null,
    @SerializedName("in_favorites") val inFavorites: Boolean = false,
    @SerializedName("watch_progress") val watchProgress: WatchProgress? = null,
    @SerializedName("ids") private val _ids: MediaIds? = null
) {
    // The movie title wins over the series name; when both are null a fixed placeholder is
    // returned, so the result is never null.
    val displayTitle: String get() = title ?: name ?: "Без названия"
    val origTitle: String get() = originalTitle ?: originalName ?: ""
    
    // Turns an empty or whitespace-only original title into null, so callers can skip it with a
    // simple null check.
    val bestOriginalTitle: String? get() {
        val orig = origTitle
        return if (orig.isBlank()) null else orig
    }

    // Takes the first four characters, so "2021-05-14" gives "2021"; when both dates are missing
    // the result is an empty string.
    val displayYear: String get() = (releaseDate ?: firstAirDate)?.take(4) ?: ""
    
    val year: String get() = displayYear

    // Formats with one decimal in the default locale, so 7.456 becomes "7.5", or "7,5" where the
    // locale uses a comma; a null rating gives "-".
    val ratingFormatted: String get() = voteAverage?.let { "%.1f".format(it) } ?: "-"

    val genres: List<Genre> get() = _genres ?: emptyList()

    // Cast nested under credits takes priority over the top-level cast list, even when the nested
    // list is empty.
    val castList: List<CastMember> get() = credits?.cast ?: _cast ?: emptyList()

    val seasons: List<SeasonInfo> get() = _seasons ?: emptyList()

    // A record counts as a series by its media type or by having a season count, so a series
    // payload left with the default "movie" type is still detected when number_of_seasons is
    // present.
    val isTV: Boolean get() = mediaType == "tv" || numberOfSeasons != null

    fun isTv(): Boolean = isTV

    val ids: MediaIds get() = _ids ?: MediaIds()

    val seasonNumbers: List<Int> get() = seasons.map { it.seasonNumber }

    val media: MediaKind get() = if (isTV) MediaKind.SERIES else MediaKind.MOVIE

    val collectionParts: List<Movie> get() = collection?.parts ?: _collectionItems ?: emptyList()

    /**
     * Backdrop через прокси изображений TMDB.
     */
    val backdropUrl: String? get() {
        // Full image-host URLs are sent to the proxy with their size segment kept. Other absolute
        // URLs pass through unchanged. Bare paths get a leading slash and the w780 size.
        return backdropPath?.let {
            when {
                it.contains("image.tmdb.org/t/p/") ->
                    it.replace("https://image.tmdb.org/t/p/", "https://media-proxy.example/tmdb-img/t/p/")
                it.startsWith("http") -> it
                else -> {
                    val clean = if (it.startsWith("/")) it else "/$it"
                    "https://media-proxy.example/tmdb-img/t/p/w780$clean"
                }
            }
        }
    }

    /**
     * Backdrop в оригинальном качестве.
     */
    val backdropUrlOriginal: String? get() {
        // Same rules as backdropUrl, except that bare paths get the original size instead of w780.
        return backdropPath?.let {
            when {
                it.contains("image.tmdb.org/t/p/") ->
                    it.replace("https://image.tmdb.org/t/p/", "https://media-proxy.example/tmdb-img/t/p/")
                it.startsWith("http") -> it
                else -> {
                    val clean = if (it.startsWith("/")) it else "/$it"
                    "https://media-proxy.example/tmdb-img/t/p/original$clean"
                }
            }
        }
    }

    /**
     * Вертикальный постер через прокси изображений TMDB.
     * Меньшие размеры заменяются на w780.
     */
    val posterUrl: String? get() {
        return posterPath?.let {
            val base = when {
                it.contains("image.tmdb.org/t/p/") ->
                    it.replace("https://image.tmdb.org/t/p/", "https://media-proxy.example/tmdb-img/t/p/")
                it.startsWith("http") -> it
                else -> {
                    val clean = if (it.startsWith("/")) it else "/$it"
                    "https://media-proxy.example/tmdb-img/t/p/w780$clean"
                }
            }
            // This runs after the rewrite, so it also upgrades size segments in full URLs:
            // ".../t/p/w342/a.jpg" becomes ".../t/p/w780/a.jpg". Any other size stays as it is.
            Pattern.compile("/t/p/(w342|w185|w500)/").matcher(base).replaceAll("/t/p/w780/")
        }
    }

    val similarList: List<Movie> get() {
        val rec = recommendations?.results ?: emptyList()
        val sim = similar?.results ?: emptyList()
        
        // Recommendations come first, so for a repeated id distinctBy keeps the recommendation
        // copy. The record itself is dropped, as is any item lacking both images or both titles,
        // before the list is capped at 50.
        return (rec + sim).filter { m ->
            m.id != id && 
            (m.posterPath != null || m.backdropPath != null) && 
            (m.title != null || m.name != null)
        }.distinctBy { it.id }.take(50)
    }
}
