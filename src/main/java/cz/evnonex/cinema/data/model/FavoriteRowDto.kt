/*
 * Describes a favorites-list row and maps it into a Movie for screens that show movies.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** One favorite as api/v1/favorites lists it. */
data class FavoriteRowDto(
    @SerializedName("tmdb_id") val tmdbId: Int = 0,
    @SerializedName("media_type") val mediaType: String = "movie",
    @SerializedName("title") val title: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("rating") val rating: Double? = null,
) {
    /**
     * The single title goes to title unless mediaType is "tv", in which case it goes to name. For
     * example, mediaType "tv" with title X gives name X and a null title, and year 2010 becomes
     * releaseDate "2010".
     */
    fun toMovie(): Movie = Movie(
        id = tmdbId,
        title = title.takeIf { mediaType != "tv" },
        name = title.takeIf { mediaType == "tv" },
        posterPath = posterPath,
        voteAverage = rating,
        releaseDate = year?.toString(),
        mediaType = mediaType,
    )
}
