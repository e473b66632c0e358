/*
 * Gson model for a direct-stream lookup; every field has a default, so an empty object reads as
 * status "not_found" with no stream URL.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class DirectStreamResponse(
    @SerializedName("status") val status: String = "not_found",
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("headers") val headers: Map<String, String> = emptyMap(),
    @SerializedName("audio_tracks") val audioTracks: List<DirectAudioTrack> = emptyList(),
    @SerializedName("qualities") val qualities: List<DirectQuality> = emptyList(),
)
