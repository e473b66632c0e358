package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Adds or removes one title; title and poster come from the detail seen last. */
data class FavoriteToggleRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("tmdb_id") val tmdbId: Int,
    @SerializedName("media_type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("poster_path") val posterPath: String?,
    @SerializedName("year") val year: Int?,
    @SerializedName("rating") val rating: Double,
)
