/*
 * Wraps the JSON sources array and exposes it as an empty list when absent.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class SourcesResponse(
    @SerializedName("sources") private val _sources: List<PlayerSource>? = null,
) {
    val sources: List<PlayerSource> get() = _sources ?: emptyList()
}
