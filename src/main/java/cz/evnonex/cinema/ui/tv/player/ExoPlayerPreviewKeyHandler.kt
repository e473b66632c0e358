/*
 * Handles remote-control key presses for a TV video player, turning each key-down into an episode
 * change, a seek step, a focus move between the seek bar and the transport controls, or play/pause
 * on the ExoPlayer. The handler is a function from KeyEvent to Boolean, where true means the key
 * was consumed and false lets Compose handle it. Its checks run in a fixed priority order: episode
 * keys, then Up/Down while seeking, then seek keys when no menu is open, then confirming a pending
 * seek, then playback and number keys. The caller passes in state holders for the focus flags, the
 * quick-seek flag, the auto-play job and the last-interaction time, so the handler shares that
 * state with the caller's UI.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.common.PlayerMenu
import kotlinx.coroutines.Job

/**
 * Keeps no state of its own; every write goes into a holder the caller owns. seekMs is the step
 * used by rewind, fast-forward and D-pad left/right, so with seekMs = 10_000 each press moves 10
 * s.
 */
class ExoPlayerPreviewKeyHandler(
    private val uiState: TvPlayerViewModel.PlayerUiState,
    private val exoPlayer: ExoPlayer,
    private val viewModel: TvPlayerViewModel,
    private val performSeekStep: (Long) -> Unit,
    private val seekMs: Long,
    private val commitSeekAndPlay: () -> Unit,
    private val openMenu: MutableState<PlayerMenu>,
    private val currentIsSeries: State<Boolean>,
    private val lastInteraction: MutableLongState,
    private val currentOnNextEpisode: State<() -> Unit>,
    private val currentOnPreviousEpisode: State<() -> Unit>,
    private val isQuickSeek: MutableState<Boolean>,
    private val seekAutoPlayJob: MutableState<Job?>,
    private val transportActive: MutableState<Boolean>,
    private val seekBarActive: MutableState<Boolean>,
    private val topBarActive: MutableState<Boolean>,
    private val playPauseFocusRequester: FocusRequester,
    private val seekBarFocusRequester: FocusRequester
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeEvent = keyEvent.nativeKeyEvent
        // Only KeyDown is acted on; KeyUp returns false, so each press is handled once and not on
        // release.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        
        // This flag only gates the seek-key block below; episode, Up/Down, confirm and playback
        // keys still act while a menu is open.
        val isMenuOpen = openMenu.value != PlayerMenu.NONE
        
        // --- Episode navigation via channel, page and media skip keys ---
         val isNextTrack = nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_MEDIA_NEXT || 
                          nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_CHANNEL_UP ||
                          nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_PAGE_UP ||
                          nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD ||
                          keyEvent.key == Key.ChannelUp || keyEvent.key == Key.PageUp || keyEvent.key == Key.MediaNext
        
        val isPrevTrack = nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS || 
                         nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_CHANNEL_DOWN ||
                         nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_PAGE_DOWN ||
                         nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD ||
                         keyEvent.key == Key.ChannelDown || keyEvent.key == Key.PageDown || keyEvent.key == Key.MediaPrevious

        // When the content is not a series these keys are not consumed here, and because no later
        // branch matches them, they end at return false.
        if (isNextTrack && currentIsSeries.value) {
            lastInteraction.longValue = System.currentTimeMillis()
            // Reading .value at press time calls the latest callback the caller stored.
            currentOnNextEpisode.value.invoke()
            return true
        } else if (isPrevTrack && currentIsSeries.value) {
            lastInteraction.longValue = System.currentTimeMillis()
            currentOnPreviousEpisode.value.invoke()
            return true
        }

        // Priority: D-Pad UP leaves seeking and moves focus to the transport controls
        if (keyEvent.key == Key.DirectionUp) {
            // Up only acts while a seek is pending or quick seek is on; otherwise it falls through
            // and returns false, so Compose moves focus as usual.
            if (uiState.isSeeking || isQuickSeek.value) {
                isQuickSeek.value = false
                // Cancelling the job keeps the pending auto-play from acting after the user has
                // left seeking.
                seekAutoPlayJob.value?.cancel()
                seekAutoPlayJob.value = null
                
                if (uiState.isSeeking) {
                    // The target held in uiState is applied before endSeeking is called; with
                    // quick seek alone there is no pending target to apply.
                    exoPlayer.seekTo(uiState.seekTargetMs)
                    viewModel.endSeeking()
                }
                viewModel.showControls()
                transportActive.value = true
                seekBarActive.value = false
                topBarActive.value = false
                lastInteraction.longValue = System.currentTimeMillis()
                // requestFocus throws if the requester is not attached to a node; the empty catch
                // keeps the key consumed.
                try { playPauseFocusRequester.requestFocus() } catch (e: Throwable) {}
                return true
            }
        }

        // D-Pad DOWN while seeking moves focus to the seek bar
        if (keyEvent.key == Key.DirectionDown && (uiState.isSeeking || isQuickSeek.value)) {
            // Unlike Up, Down does not cancel the auto-play job or end seeking, so the seek stays
            // pending while focus moves to the seek bar.
            isQuickSeek.value = false
            viewModel.showControls()
            transportActive.value = false
            seekBarActive.value = true
            topBarActive.value = false
            lastInteraction.longValue = System.currentTimeMillis()
            try { seekBarFocusRequester.requestFocus() } catch (e: Throwable) {}
            return true
        }

        // Seek keys are skipped while a menu is open so the D-pad can move through the menu.
        if (!isMenuOpen) {
            // Priority: Media Keys or Dedicated Keys ALWAYS trigger seeking if a menu is not open
            if (keyEvent.key == Key.MediaRewind) {
                performSeekStep(-seekMs)
                return true
            } else if (keyEvent.key == Key.MediaFastForward) {
                performSeekStep(seekMs)
                return true
            }

            // If we are in the Top Bar or Bottom Button Bar, D-Pad L/R should switch buttons (handled by Compose), NOT seek.
            if (!topBarActive.value && !transportActive.value) {
                // Left/Right seek whenever neither the top bar nor the transport row is active,
                // including while the seek bar is active.
                if (keyEvent.key == Key.DirectionLeft) {
                    performSeekStep(-seekMs)
                    return true
                } else if (keyEvent.key == Key.DirectionRight) {
                    performSeekStep(seekMs)
                    return true
                }
            }
        }

        // Because this check runs before the when below, MediaPlay and MediaPlayPause during a
        // seek commit it instead of just playing or toggling.
        if (uiState.isSeeking && !transportActive.value && !topBarActive.value && 
            (keyEvent.key == Key.DirectionCenter || keyEvent.key == Key.Enter || keyEvent.key == Key.NumPadEnter || 
             keyEvent.key == Key.MediaPlay || keyEvent.key == Key.MediaPlayPause)) {
            commitSeekAndPlay()
            return true
        }

        when (keyEvent.key) {
             // Pausing also shows the controls and sets transport as the active row, so the user
             // lands on the play/pause controls.
             Key.MediaPause -> {
                 exoPlayer.pause()
                 isQuickSeek.value = false
                 viewModel.showControls()
                 transportActive.value = true
                 topBarActive.value = false
                 seekBarActive.value = false
                 lastInteraction.longValue = System.currentTimeMillis()
                 return true
             }
            Key.MediaPlay -> {
                exoPlayer.play()
                lastInteraction.longValue = System.currentTimeMillis()
                return true
            }
            Key.MediaPlayPause -> {
                // The toggle follows isPlaying: pausing matches the MediaPause branch, while
                // resuming only plays and leaves the focus flags as they were.
                if (exoPlayer.isPlaying) {
                    exoPlayer.pause()
                    isQuickSeek.value = false
                    viewModel.showControls()
                    transportActive.value = true
                    topBarActive.value = false
                    seekBarActive.value = false
                } else {
                    exoPlayer.play()
                }
                lastInteraction.longValue = System.currentTimeMillis()
                return true
            }
            // Number keys seek by fixed steps: 15 s, 3 min, 5 min
            Key.NumPad1, Key.One -> { performSeekStep(-15_000L); return true }
            // These number keys sit outside the menu check, so they seek even when a menu is open
            // or a bar has focus.
            Key.NumPad3, Key.Three -> { performSeekStep(15_000L); return true }
            Key.NumPad4, Key.Four -> { performSeekStep(-180_000L); return true }
            Key.NumPad6, Key.Six -> { performSeekStep(180_000L); return true }
            Key.NumPad7, Key.Seven -> { performSeekStep(-300_000L); return true }
            Key.NumPad9, Key.Nine -> { performSeekStep(300_000L); return true }
        }
        // Any key not matched above, such as Back, is left unconsumed for Compose and the system.
        return false
    }
}
