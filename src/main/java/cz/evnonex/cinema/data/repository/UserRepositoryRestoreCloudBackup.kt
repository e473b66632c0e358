/*
 * Restores the given cloud backup onto this device's identifier.
 */
package cz.evnonex.cinema.data.repository

internal suspend fun UserRepository.restoreCloudBackupBody(backupId: Int) =
    api.restoreCloudBackup(backupId, deviceId())
