/*
 * A season with its episodes, mapped from snake_case JSON keys; episodes is nullable, so check for
 * null and empty.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class SeasonDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("season_number") val seasonNumber: Int = 1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("episodes") val episodes: List<Episode>? = emptyList(),
)
