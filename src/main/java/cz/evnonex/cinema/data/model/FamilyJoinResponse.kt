package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Status "ok" with isApproved true joins at once; "pending_approval" waits for the owner. */
data class FamilyJoinResponse(
    @SerializedName("status") val status: String = "",
    @SerializedName("is_approved") val isApproved: Boolean? = null,
    @SerializedName("device_token") val deviceToken: String? = null,
    @SerializedName("message") val message: String? = null,
)
