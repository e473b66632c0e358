/*
 * Holds the device registration payload that Gson writes out under snake_case JSON keys. Only
 * deviceId has to be supplied, and every other field has a default, so callers can pass just the
 * details they know.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/**
 * Non-null text fields default to empty text or a fixed value such as "android" or the placeholder
 * name. Nullable fields default to null, and extraInfo takes values of any type.
 */
data class RegisterRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("email") val email: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("full_name") val fullName: String = "Без имени",
    @SerializedName("device_name") val deviceName: String = "",
    @SerializedName("device_model") val deviceModel: String = "",
    @SerializedName("system_info") val systemInfo: String = "",
    @SerializedName("device_type") val deviceType: String = "android",
    @SerializedName("os") val os: String? = null,
    @SerializedName("browser") val browser: String? = null,
    @SerializedName("screen_res") val screenRes: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("gpu") val gpu: String? = null,
    @SerializedName("raw_user_agent") val rawUserAgent: String? = null,
    @SerializedName("extra_info") val extraInfo: Map<String, Any>? = null
)
