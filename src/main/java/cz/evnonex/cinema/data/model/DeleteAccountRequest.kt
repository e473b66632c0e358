package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Požadavek na smazání účtu */
data class DeleteAccountRequest(
    @SerializedName("device_id") val deviceId: String
)
