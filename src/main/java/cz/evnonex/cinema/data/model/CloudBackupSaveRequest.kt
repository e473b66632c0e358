package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

/** Cloud Backup — request to save a backup for a device. */
data class CloudBackupSaveRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("label") val label: String? = null,
    @SerializedName("settings") val settings: Map<String, String>? = null
)
