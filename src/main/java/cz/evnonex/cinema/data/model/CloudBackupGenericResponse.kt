/*
 * Gson-mapped generic reply: status defaulting to "ok", plus an optional message.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class CloudBackupGenericResponse(
    @SerializedName("status") val status: String = "ok",
    @SerializedName("message") val message: String? = null
)
