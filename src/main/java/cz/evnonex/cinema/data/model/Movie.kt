/*
 * Movie is a Gson-mapped record for either a film or a TV show, with computed properties that
 * resolve the display title and year from whichever field that media type fills. It also
 * normalises the poster and backdrop paths into full image URLs on a proxy host. The properties
 * are pure getters over the immutable fields, so each read recomputes its value.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class Movie(
    @SerializedName("id")            val id: Int,

    // movie → title, tv → name
    @SerializedName("title")         val title: String? = null,
    @SerializedName("name")          val name: String? = null,

    @SerializedName("poster_path")   val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("vote_average")  val voteAverage: Double? = null,

    @SerializedName("release_date")   val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,

    // media_type: "movie" | "tv"
    @SerializedName("media_type") val mediaType: String = "movie",

    @SerializedName("overview")          val overview: String? = null,
    @SerializedName("genres")            val genres: List<Genre>? = null,
    @SerializedName("genre_ids")         val genreIds: List<Int>? = null,
    @SerializedName("original_language") val originalLanguage: String? = null,
    @SerializedName("origin_country")    val originCountry: List<String>? = null,

    @SerializedName("kinopoisk_id")  val kinopoiskId: Int? = null,
    @SerializedName("imdb_id")       val imdbId: String? = null,

    @SerializedName("vote_count") val voteCount: Int? = null,
) {
    /** Отображаемое название — title для фильмов, name для сериалов */
    val displayTitle: String get() = title ?: name ?: "Без названия"

    /** Год из нужного поля */
    val displayYear: String get() = (releaseDate ?: firstAirDate)?.take(4) ?: ""

    /** Тип для отображения */
    val displayType: String get() = if (isTv) "tv" else "movie"

    /**
     * Relative paths get a w780 base, so "/abc.jpg" becomes ".../t/p/w780/abc.jpg". Full TMDB
     * links are moved to the proxy host. Any other absolute link is kept, but it still passes
     * through the size upgrade below.
     */
    val posterUrl: String? get() = posterPath?.let { originalPath ->
        // 1. Если это ссылка TMDB — меняем домен
        val p = if (originalPath.contains("image.tmdb.org/t/p/")) {
            originalPath.replace("https://image.tmdb.org/t/p/", "https://media-host.example/tmdb-img/t/p/")
        } else if (!originalPath.startsWith("http")) {
            // 2. Если это относительный путь TMDB
            val base = "https://media-host.example/tmdb-img/t/p/w780"
            // The slash check keeps exactly one separator between the base and the path.
            if (originalPath.startsWith("/")) "$base$originalPath" else "$base/$originalPath"
        } else {
            // 3. Если это уже другая полная ссылка — оставляем как есть
            originalPath
        }
        
        // Принудительно поднимаем качество до w780, если там размер w342, w185 или w500
        p.replace(java.util.regex.Pattern.compile("/t/p/(w342|w185|w500)/").toRegex(), "/t/p/w780/")
    }

    /**
     * This smaller variant uses w185 for relative paths and skips the w780 upgrade that posterUrl
     * applies.
     */
    val posterUrlSmall: String? get() = posterPath?.let { p ->
        if (p.startsWith("http")) p else "https://media-host.example/tmdb-img/t/p/w185$p"
    }
    val backdropUrl: String? get() = backdropPath?.let { p -> if (p.startsWith("http")) p else "https://media-host.example/tmdb-img/t/p/w780$p" }
    /**
     * Values are rounded to one decimal, so 7.26 gives "7.3", using the default locale's
     * separator. A null rating yields "".
     */
    val ratingFormatted: String get() = voteAverage?.let { "%.1f".format(it) } ?: ""

    /**
     * Same as displayYear: "2019-05-15" gives "2019", and "" when both dates are null.
     */
    val year: String get() = displayYear
    /**
     * A first_air_date marks the record as TV even when mediaType kept its "movie" default.
     * displayType depends on this check.
     */
    val isTv: Boolean get() = mediaType == "tv" || firstAirDate != null
}
