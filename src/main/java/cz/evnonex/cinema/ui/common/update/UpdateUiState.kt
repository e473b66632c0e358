/*
 * Immutable snapshot of app-update state: the found update, check and download flags, download
 * progress, error text, dismissal and up-to-date result.
 */
package cz.evnonex.cinema.ui.common.update

import cz.evnonex.cinema.data.model.AppUpdateInfo

data class UpdateUiState(
    val updateInfo: AppUpdateInfo? = null,
    val isChecking: Boolean = false,
    val isDownloading: Boolean = false,
    val progress: Int = 0,
    val error: String? = null,
    val isDismissed: Boolean = false,
    val isUpToDate: Boolean = false
)
