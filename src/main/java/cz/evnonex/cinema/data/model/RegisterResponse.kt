/*
 * Holds the registration reply that Gson reads from snake_case JSON keys.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only status is declared non-null. Every id, token, code and message field defaults to null, so a
 * reply may carry any subset of them.
 */
data class RegisterResponse(
    @SerializedName("status") val status: String,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("device_token") val deviceToken: String? = null,
    @SerializedName("activation_code") val activationCode: String? = null,
    @SerializedName("family_code") val familyCode: String? = null,
    @SerializedName("formatted_code") val formattedCode: String? = null,
    @SerializedName("message") val message: String? = null
)
