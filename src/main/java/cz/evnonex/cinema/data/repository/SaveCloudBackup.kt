/*
 * Sends a cloud backup save request with this device's id and the optional label.
 */
package cz.evnonex.cinema.data.repository

import cz.evnonex.cinema.data.model.CloudBackupSaveRequest

internal suspend fun UserRepository.saveCloudBackupBody(label: String?) =
    api.saveCloudBackup(
        CloudBackupSaveRequest(
            deviceId(),
            label
        )
    )
