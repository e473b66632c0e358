/*
 * Gson-mapped restore reply: status plus restored favorites and history counts, both defaulting to
 * zero.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class CloudBackupRestoreResponse(
    @SerializedName("status") val status: String = "ok",
    @SerializedName("restored_favorites") val restoredFavorites: Int = 0,
    @SerializedName("restored_history") val restoredHistory: Int = 0
)
