/*
 * A one-season summary mapped from snake_case JSON keys, giving an episode count instead of
 * episodes; seasonNumber alone has no default.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class SeasonInfo(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("season_number") val seasonNumber: Int,
    @SerializedName("name") val name: String? = null,
    @SerializedName("episode_count") val episodeCount: Int = 0,
    @SerializedName("poster_path") val posterPath: String? = null,
)
