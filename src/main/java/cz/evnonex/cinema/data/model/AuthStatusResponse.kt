package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Access state of one device: "approved", "blocked", "pending" or another status. */
data class AuthStatusResponse(
    @SerializedName("status") val status: String = "",
    @SerializedName("is_approved") val isApproved: Boolean = false,
    @SerializedName("is_blocked") val isBlocked: Boolean = false,
    @SerializedName("activated") val activated: Boolean = false,
    @SerializedName("device_token") val deviceToken: String? = null,
    @SerializedName("family_code") val familyCode: String? = null,
    @SerializedName("formatted_code") val formattedCode: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("message") val message: String? = null,
)
