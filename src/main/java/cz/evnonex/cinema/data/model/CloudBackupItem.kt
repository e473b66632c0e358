/*
 * Gson-mapped cloud backup entry with id, label, optional creation time and an item count
 * defaulting to zero.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class CloudBackupItem(
    @SerializedName("id") val id: Int,
    @SerializedName("label") val label: String,
    @SerializedName("items_count") val itemsCount: Int = 0,
    @SerializedName("created_at") val createdAt: String? = null
)
