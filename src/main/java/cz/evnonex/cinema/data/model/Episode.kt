/*
 * Gson model for one episode, adding a derived image URL built from the still path.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Jedna epizoda sezóny. */
data class Episode(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("episode_number") val episodeNumber: Int = 1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("still_path") val stillPath: String? = null,
    @SerializedName("air_date") val airDate: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Long = 0,
) {
    /**
     * Values starting with "http" pass through unchanged; other paths get the w300 image base
     * prepended, so "/a.jpg" ends in "w300/a.jpg", and null stays null.
     */
    val stillUrl: String?
        get() = stillPath?.let {
            if (it.startsWith("http")) it else "https://media.example/tmdb-img/t/p/w300$it"
        }
}
