package cz.evnonex.cinema.ui.common

/** Formatted release date of an episode and whether it has already been released. */
data class EpisodeReleaseInfo(
    val formattedDate: String,
    val isReleased: Boolean
)
