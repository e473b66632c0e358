package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.runtime.Composable
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.ui.tv.detail.EpisodeCard as TvEpisodeCard

/**
 * Keeps one episode card's arguments so either layout can be drawn from them.
 */
private class EpisodeCardLambda(
    val variant: Int,
    val episode: Episode,
    val selected: Boolean,
    val onClick: () -> Unit,
) {
    // Variant 0 draws the phone card, any other the TV card
    @Composable
    operator fun invoke() { when (variant) { 0 -> EpisodeCard(episode, selected, onClick)
else -> TvEpisodeCard(episode, selected, onClick) } } }
