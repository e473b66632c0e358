/*
 * Wraps an episode callback so that, after the chosen index is forwarded, the player menu switches
 * to the episode view.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.ui.common.PlayerMenu

/**
 * Callback pro výběr epizody - přepne menu na epizody.
 */
internal class TvPlayerEpisodeSelector(
    private val menuState: MutableState<PlayerMenu>,
    private val onEpisodeSelected: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onEpisodeSelected(index)
        // This is set after the callback, so the callback runs while the previous menu value is
        // still in place.
        menuState.value = PlayerMenu.EPISODE
    }
}
