package cz.evnonex.cinema.ui.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formatted release date of an episode and whether it has already been released. */
data class EpisodeReleaseInfo(
    val formattedDate: String,
    val isReleased: Boolean
)

/**
 * An episode's air date ("2024-03-12") for display ("12 марта 2024") and whether that day has
 * come; null when there is no date or it can't be read.
 */
fun formatEpisodeAirDate(airDate: String?): EpisodeReleaseInfo? {
    if (airDate.isNullOrBlank()) return null
    val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
    val date = try { parser.parse(airDate.take(10)) } catch (_: Exception) { null } ?: return null
    return EpisodeReleaseInfo(
        formattedDate = SimpleDateFormat("d MMMM yyyy", Locale("ru")).format(date),
        isReleased = !date.after(Date()),
    )
}
