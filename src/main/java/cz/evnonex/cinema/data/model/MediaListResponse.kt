/*
 * Wraps a JSON list of Movie results, which may be absent.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class MediaListResponse(
    @SerializedName("results") val results: List<Movie>? = null,
)
