package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Saves the playback position of a title (season and episode null for a film). */
data class HistorySaveRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("tmdb_id") val tmdbId: Int,
    @SerializedName("media_type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("poster_path") val posterPath: String?,
    @SerializedName("season_number") val season: Int?,
    @SerializedName("episode_number") val episode: Int?,
    @SerializedName("position_seconds") val positionSeconds: Int,
    @SerializedName("duration_seconds") val durationSeconds: Int,
    @SerializedName("provider") val provider: String?,
    @SerializedName("source_id") val sourceId: String?,
    @SerializedName("source_name") val sourceName: String?,
    @SerializedName("voice_name") val voiceName: String?,
)
