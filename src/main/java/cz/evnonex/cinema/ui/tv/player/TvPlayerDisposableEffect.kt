/*
 * Builds the disposable effect that attaches a playback listener to the ExoPlayer for the TV
 * player screen. Each run creates a TvPlayerScreenPlayerListener from the captured player, the
 * track, voice, series and next-episode states, and the callbacks. It registers the listener with
 * the player and returns an ExoPlayerDisposable holding the same listener, player, model and
 * seek-job state, which Compose invokes when the effect leaves composition or its keys change.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

internal class TvPlayerDisposableEffect(
    private val player: ExoPlayer,
    private val defaultQuality: String,
    private val playerTracks: MutableState<Tracks?>,
    private val voiceState: MutableState<String?>,
    private val model: TvPlayerViewModel,
    private val positionMs: Long,
    private val seriesState: State<Boolean>,
    private val hasNextState: State<Boolean>,
    private val onNextState: State<() -> Unit>,
    private val onFatalError: () -> Unit,
    private val seekJobState: MutableState<Job?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Each effect run gets fresh flags that only this listener sees, so a restart does not
        // inherit applied voice or quality state.
        val voiceApplied = kotlin.jvm.internal.Ref.BooleanRef()
        val qualityApplied = kotlin.jvm.internal.Ref.BooleanRef()
        val listener = TvPlayerScreenPlayerListener(
            voiceApplied, qualityApplied, defaultQuality, player, playerTracks, voiceState,
            model, positionMs, seriesState, hasNextState, onNextState, onFatalError
        )
        player.addListener(listener)
        // The disposable gets the same listener instance that was just added, so it refers to
        // exactly what was registered.
        return ExoPlayerDisposable(player, model, listener, seekJobState)
    }
}
