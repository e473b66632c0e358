/*
 * Renders the player controls overlay and wraps its callbacks so they update state owned by the
 * caller. Every callback that counts as input stamps lastInteraction with the current epoch
 * milliseconds. The focus callbacks first flip the topBarActive, transportActive and seekBarActive
 * flags, then request focus on the matching requester. This keeps the flags and the real focus
 * pointing at the same row. The lambdas are remembered, so the overlay gets stable callbacks
 * across recompositions.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.common.PlayerMenu
import kotlinx.coroutines.Job

@Composable
fun ExoPlayerVisibilityContent(
    scope: AnimatedVisibilityScope,
    title: String,
    subtitle: String,
    uiState: TvPlayerViewModel.PlayerUiState,
    player: ExoPlayer,
    seekMs: Long,
    hlsUrl: String,
    model: TvPlayerViewModel,
    topBarFocusRequester: FocusRequester,
    playPauseFocusRequester: FocusRequester,
    seekBarFocusRequester: FocusRequester,
    performSeekStep: (Long) -> Unit,
    isSeries: Boolean,
    hasPreviousEpisode: Boolean,
    hasNextEpisode: Boolean,
    onPreviousEpisode: () -> Unit,
    onNextEpisode: () -> Unit,
    onBack: () -> Unit,
    isQuickSeek: MutableState<Boolean>,
    seekBarActive: MutableState<Boolean>,
    lastInteraction: MutableLongState,
    openMenu: MutableState<PlayerMenu>,
    topBarActive: MutableState<Boolean>,
    transportActive: MutableState<Boolean>,
    seekAutoPlayJob: MutableState<Job?>,
    rootFocusRequester: FocusRequester
) {
    // Writes through the shared MutableLongState, so the remembered lambda needs no keys to
    // publish a new time.
    val onInteraction: () -> Unit = remember {
        { lastInteraction.longValue = System.currentTimeMillis() }
    }
    val onOpenMenu: (PlayerMenu) -> Unit = remember {
        { menu ->
            lastInteraction.longValue = System.currentTimeMillis()
            // The time is stamped before the menu changes, so opening a menu also counts as input.
            openMenu.value = menu
        }
    }
    // Focus moves between the top bar, the transport row and the seek bar
    val onTopBarFocus: () -> Unit = remember(scope) {
        {
            // The top bar hands focus down to the play/pause control and marks the transport row
            // active.
            topBarActive.value = false
            transportActive.value = true
            playPauseFocusRequester.requestFocus()
        }
    }
    val onTransportFocus: () -> Unit = remember(scope) {
        {
            // The transport row hands focus up to the top bar, with the flags swapped before the
            // focus request.
            transportActive.value = false
            topBarActive.value = true
            topBarFocusRequester.requestFocus()
        }
    }
    val onSeekBarFocus: () -> Unit = remember(scope) {
        {
            // The transport row hands focus to the seek bar, which becomes the active seek target.
            transportActive.value = false
            seekBarActive.value = true
            seekBarFocusRequester.requestFocus()
        }
    }
    // This is keyed on performSeekStep, so a new step function produces a new wrapper.
    val onSeekStep: (Long) -> Unit = remember(performSeekStep) {
        { step -> performSeekStep(step) }
    }
    val onAutoPlaySeek: () -> Unit = remember(uiState, player, model, scope) {
        {
            // Cancels the delayed auto-play job first, so only this call resumes playback and
            // moves focus.
            seekAutoPlayJob.value?.cancel()
            seekBarActive.value = false
            transportActive.value = true
            // Plays only when the captured uiState reports paused. uiState is a remember key, so
            // this check sees the latest state.
            if (!uiState.isPlaying) player.play()
            playPauseFocusRequester.requestFocus()
        }
    }
    val onMenu: () -> Unit = remember(model) {
        {
            // Leaves both seek modes and parks focus on the root requester.
            seekBarActive.value = false
            isQuickSeek.value = false
            rootFocusRequester.requestFocus()
        }
    }
    PlayerControlsOverlay(
        title = title,
        subtitle = subtitle,
        uiState = uiState,
        player = player,
        seekMs = seekMs,
        hlsUrl = hlsUrl,
        model = model,
        isQuickSeek = isQuickSeek.value,
        seekBarActive = seekBarActive.value,
        onInteraction = onInteraction,
        onOpenMenu = onOpenMenu,
        topBarFocusRequester = topBarFocusRequester,
        playPauseFocusRequester = playPauseFocusRequester,
        seekBarFocusRequester = seekBarFocusRequester,
        onTopBarFocus = onTopBarFocus,
        onTransportFocus = onTransportFocus,
        onSeekBarFocus = onSeekBarFocus,
        onSeekStep = onSeekStep,
        onAutoPlaySeek = onAutoPlaySeek,
        onMenu = onMenu,
        isSeries = isSeries,
        hasPreviousEpisode = hasPreviousEpisode,
        hasNextEpisode = hasNextEpisode,
        onPreviousEpisode = remember(onPreviousEpisode) {
            {
                // The episode buttons also count as input before they delegate.
                lastInteraction.longValue = System.currentTimeMillis()
                onPreviousEpisode()
            }
        },
        onNextEpisode = remember(onNextEpisode) {
            {
                lastInteraction.longValue = System.currentTimeMillis()
                onNextEpisode()
            }
        },
        onBack = onBack,
    )
}
