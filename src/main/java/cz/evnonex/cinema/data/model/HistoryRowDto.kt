/*
 * A watch-history row as read from JSON, with defaults for fields it may omit. toHistoryItem turns
 * it into the HistoryItem the app uses, mostly renaming fields and passing values through
 * unchanged.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** One watch-history row (per title, season and episode; season and episode are null for films). */
data class HistoryRowDto(
    @SerializedName("tmdb_id") val tmdbId: Int = 0,
    @SerializedName("media_type") val mediaType: String = "movie",
    @SerializedName("title") val title: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("season_number") val seasonNumber: Int? = null,
    @SerializedName("episode_number") val episodeNumber: Int? = null,
    @SerializedName("position_seconds") val positionSeconds: Long = 0,
    @SerializedName("duration_seconds") val durationSeconds: Long = 0,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("source_id") val sourceId: String? = null,
    @SerializedName("source_name") val sourceName: String? = null,
    @SerializedName("voice_name") val voiceName: String? = null,
) {
    /**
     * A missing title becomes "TMDB " plus the id, so id 550 with no title shows as "TMDB 550".
     * Position and duration go through unchanged as seconds. A null season and episode stay null,
     * which marks a film.
     */
    fun toHistoryItem(): HistoryItem = HistoryItem(
        tmdbId = tmdbId,
        type = mediaType,
        title = title ?: "TMDB $tmdbId",
        posterPath = posterPath,
        currentTime = positionSeconds,
        duration = durationSeconds,
        season = seasonNumber,
        episode = episodeNumber,
        updatedAt = updatedAt,
        provider = provider,
        sourceId = sourceId,
        sourceName = sourceName,
        voiceName = voiceName,
    )
}
