/*
 * Watch progress read from JSON seconds fields, with optional season and episode numbers and an
 * update time string.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class WatchProgress(
    @SerializedName("position_seconds") val currentTime: Long = 0,
    @SerializedName("duration_seconds") val duration: Long = 0,
    @SerializedName("season_number") val season: Int? = null,
    @SerializedName("episode_number") val episode: Int? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
) {
    val progressPercent: Float get() = if (duration > 0) currentTime.toFloat() / duration else 0f
    /**
     * A fraction above 0.9 counts as finished, unlike the 0.95 used in ResumeInfo; zero duration
     * never counts as finished.
     */
    val isFinished: Boolean get() = progressPercent > 0.9f
}
