package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

private class TvPlayerDisposableEffect(
    private val player: ExoPlayer,
    private val videoUrl: String,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val model: TvPlayerViewModel,
    private val positionMs: Long,
    private val controlsState: State<Boolean>,
    private val seekingState: State<Boolean>,
    private val menuState: State<Boolean>,
    private val onEnded: () -> Unit,
    private val pendingState: MutableState<Any?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(dse: DisposableEffectScope): DisposableEffectResult {
        // Each effect run gets fresh flags that only this listener sees, so a restart does not
        // inherit first-frame or pending state.
        val pendingPos = kotlin.jvm.internal.Ref.BooleanRef()
        val firstFrameRendered = kotlin.jvm.internal.Ref.BooleanRef()
        val listener = TvPlayerListener(
            firstFrameRendered, pendingPos, videoUrl, player,
            loadingState, errorState, model, positionMs,
            controlsState, seekingState, menuState, onEnded
        )
        player.addListener(listener)
        // The same listener instance that was added is handed to TvPlayerDisposable with the
        // player.
        return TvPlayerDisposable(player, model, listener, pendingState)
    }
}
