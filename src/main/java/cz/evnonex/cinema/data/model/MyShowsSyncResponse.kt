/*
 * Holds a sync reply's status, synced count and optional message, defaulting to "ok" and zero.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class MyShowsSyncResponse(
    @SerializedName("status") val status: String = "ok",
    @SerializedName("synced") val synced: Int = 0,
    @SerializedName("message") val message: String? = null
)
