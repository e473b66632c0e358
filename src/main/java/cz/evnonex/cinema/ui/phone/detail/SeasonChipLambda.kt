package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.Composable
import cz.evnonex.cinema.ui.tv.settings.TvSeekChip

/**
 * Keeps one season chip's arguments so either chip can be drawn from them.
 */
private class SeasonChipLambda(
    val variant: Int,
    val seasonNumber: Int,
    val selected: Boolean,
    val onClick: () -> Unit,
) {
    // Variant 0 draws the season chip, any other the TV seek chip
    @Composable
    operator fun invoke() { when (variant) { 0 -> SeasonChip(seasonNumber, selected, onClick)
else -> TvSeekChip(seasonNumber, selected, onClick) } } }
