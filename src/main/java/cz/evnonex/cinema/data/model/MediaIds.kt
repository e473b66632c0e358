package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** The ids of a title on other sites. */
data class MediaIds(
    @SerializedName("hdrezka_id") val hdrezkaId: Int? = null,
    @SerializedName("tmdb_id") val tmdbId: Int? = null,
)
