package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Asks to join the family of the device owning familyCode. */
data class FamilyJoinRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("family_code") val familyCode: String,
    @SerializedName("relatives_code") val relativesCode: String,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("device_model") val deviceModel: String,
)
