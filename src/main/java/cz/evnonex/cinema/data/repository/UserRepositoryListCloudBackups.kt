package cz.evnonex.cinema.data.repository

/** Lists the cloud backups of this device. */
internal suspend fun UserRepository.listCloudBackupsBody() =
    api.listCloudBackups(deviceId())
