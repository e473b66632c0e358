package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Activation by PIN; the PIN holds digits only. */
data class ActivateRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("pin") val pin: String,
)
