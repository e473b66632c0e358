package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.compose.`DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

/**
 * Each run of the effect builds a new listener, so its one-shot seek, quality and voice flags
 * start false again.
 */
class PhonePlayerScreenExternalLambda22(val startPositionMs: Long, val playerTracks: MutableState<Tracks?>, val currentIsSeries: State<Boolean>, val currentHasNextEpisode: State<Boolean>, val currentOnNextEpisode: State<() -> Unit>, val player: ExoPlayer, val viewModel: TvPlayerViewModel, val defaultQuality: String, val voiceName: String?, val onFatalError: () -> Unit) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        val listener = PhoneExoPlayerListener(startPositionMs, playerTracks, currentIsSeries, currentHasNextEpisode, currentOnNextEpisode, player, viewModel, defaultQuality, voiceName, onFatalError)
        player.addListener(listener)
        // The dispose result gets the same listener instance that was just added, together with
        // the player and view model.
        return `DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`(viewModel, player, listener, 1)
    }
}
