package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One seek step of p1 milliseconds in the TV player: pauses, shows the controls and moves the
 * pending seek target (repeated steps add up), then restarts the delayed seek job.
 */
class PlayerSeekStep private constructor(
    private val classId: Int,
    private val player: ExoPlayer?,
    private val uiState: TvPlayerViewModel.PlayerUiState?,
    private val model: TvPlayerViewModel?,
    private val seekKey: String?,
    private val scope: CoroutineScope?,
    private val lastSeekTime: MutableLongState?,
    private val controlsVisible: MutableState<Boolean>?,
    private val seekJob: MutableState<Job?>?,
    private val onSeekStep: (() -> Unit)?,
) : (Any?) -> Any? {
    constructor(
        player: ExoPlayer,
        uiState: TvPlayerViewModel.PlayerUiState,
        model: TvPlayerViewModel,
        seekKey: String,
        scope: CoroutineScope,
        lastSeekTime: MutableLongState,
        controlsVisible: MutableState<Boolean>,
        seekJob: MutableState<Job?>,
        onSeekStep: () -> Unit,
    ) : this(
        classId = 1,
        player = player,
        uiState = uiState,
        model = model,
        seekKey = seekKey,
        scope = scope,
        lastSeekTime = lastSeekTime,
        controlsVisible = controlsVisible,
        seekJob = seekJob,
        onSeekStep = onSeekStep,
    )

    /**
     * p1 is a Long; any other type throws ClassCastException. The result is always Unit.
     */
    override fun invoke(p1: Any?): Any? {
                // p1 is the signed step in milliseconds; a negative value seeks back.
                val stepMs = p1 as Long
                player!!
                uiState!!
                val model = model!!
                // The stamp comes first, so every step, including the first, updates the last-seek
                // time.
                lastSeekTime!!.longValue = System.currentTimeMillis()
                if (player.isPlaying) player.pause()
                if (!uiState.isControlsVisible) {
                    controlsVisible!!.value = true
                    model.showControls()
                }

                // ExoPlayer reports an unknown duration as a negative value. Any non-positive
                // duration becomes Long.MAX_VALUE, so the clamp below only limits at zero.
                val duration = player.duration.let { if (it > 0) it else Long.MAX_VALUE }
                // While a seek is pending, steps add to the pending target instead of the player
                // position, so repeated presses accumulate. From 60000 with two +10000 steps the
                // target is 80000, not 70000.
                val currentPos = if (uiState.isSeeking) uiState.seekTargetMs else player.currentPosition
                // The target is clamped to the range 0 to duration, so at 5000 a -10000 step gives
                // 0.
                val targetMs = (currentPos + stepMs).coerceIn(0L, duration)
                model.startSeeking(seekKey!!, targetMs)

                // A previous job still running is cancelled before the next launch, so seekJob
                // holds only the latest one.
                val oldJob = seekJob!!.value
                oldJob?.cancel()
                seekJob.value = scope!!.launch {
                    onSeekStep!!()
                }
                return Unit
                }
}
