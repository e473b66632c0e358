/*
 * Calls a player screen composable again with the arguments it captured, so Compose can rerun that
 * screen on recomposition. classId 0 selects TvPlayerScreen and any other value selects
 * PhonePlayerScreen; both get the same arguments in the same order.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.phone.player.PhonePlayerScreen

class TvPlayerScreenKtExternalSyntheticLambda16(
    val source: PlayerSource,
    val contentId: Int,
    val type: String,
    val title: String?,
    val subtitle: String?,
    val season: Int?,
    val episode: Int?,
    val startPositionMs: Long,
    val episodeTitle: String?,
    val number: Int,
    val extraText: String?,
    val onBack: Function0<Unit>,
    val viewModel: TvPlayerViewModel,
    val changed: Int,
    val changed1: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {

    // Recomposes the screen with the captured arguments
    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            0 -> {
                // The first changed mask gets its lowest bit set before updateChangedFlags adjusts
                // it, while the second passes through updateChangedFlags unchanged.
                TvPlayerScreen(source, contentId, type, title, subtitle, season, episode, startPositionMs, episodeTitle, number, extraText, onBack, viewModel, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1))
            }
            else -> {
                PhonePlayerScreen(source, contentId, type, title, subtitle, season, episode, startPositionMs, episodeTitle, number, extraText, onBack, viewModel, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1))
            }
        }
    }
}
