package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

/**
 * Holds every argument of PhoneExoPlayerScreen plus three changed-flag words, so the same call can
 * run again when recomposition restarts it.
 */
class PhonePlayerScreenExternalLambda21(val name: String, val params: Map<String, String>, val startPositionMs: Long, val url: String, val onSeek: (Long) -> Unit, val index: Int, val subtitle: String, val episodes: List<*>, val isSeries: Boolean, val language: String, val onSelect: (Int, Int) -> Unit, val onNext: () -> Unit, val onBack: () -> Unit, val voice: String, val quality: String, val fullscreen: Boolean, val controlsVisible: Boolean, val playing: Boolean, val onError: () -> Unit, val onClose: () -> Unit, val tracks: List<PlayerSource>, val options: List<String>, val extras: Map<String, Int>, val width: Int?, val height: Int?, val onTracks: Function1<*, *>, val onMenu: (PlayerMenu, Int?) -> Unit, val viewModel: TvPlayerViewModel?, val flags0: Int, val flags1: Int, val flags2: Int) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        // Only the first flags word gets bit 1 forced on. The other two go through
        // updateChangedFlags unchanged.
        val changedFlags0 = updateChangedFlags(flags0 or 1)
        val changedFlags1 = updateChangedFlags(flags1)
        val changedFlags2 = updateChangedFlags(flags2)
        val flags20 = viewModel
        // The argument order must match PhoneExoPlayerScreen's parameters exactly.
        PhoneExoPlayerScreen(name, params, startPositionMs, url, onSeek, index, subtitle, episodes, isSeries, language, onSelect, onNext, onBack, voice, quality, fullscreen, controlsVisible, playing, onError, onClose, tracks, options, extras, width, height, onTracks, onMenu, flags20, composer, changedFlags0, changedFlags1, changedFlags2)
    }
}
