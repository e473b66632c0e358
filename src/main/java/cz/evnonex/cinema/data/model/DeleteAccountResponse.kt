/*
 * Gson-mapped account deletion reply: status defaulting to "ok" and an optional message.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class DeleteAccountResponse(
    @SerializedName("status") val status: String = "ok",
    @SerializedName("message") val message: String? = null
)
