package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Status "ok" means the device is activated. */
data class ActivateResponse(
    @SerializedName("status") val status: String = "",
    @SerializedName("message") val message: String? = null,
)
