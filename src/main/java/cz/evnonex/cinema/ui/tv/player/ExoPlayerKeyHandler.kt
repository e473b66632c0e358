/*
 * Turns remote-control and keyboard key-down events for the TV player into seeks, play/pause
 * toggles, focus moves between three control zones (top bar, transport row, seek bar), and a
 * staged Back action. The class is itself a function from KeyEvent to Boolean, so it can be
 * installed directly as a key handler; returning true consumes the event. It shares Compose state
 * holders with its creator: the open menu, the zone flags, the quick-seek flag, the
 * last-interaction time and the pending auto-play job. It reads the uiState snapshot passed in at
 * construction. Seeking is delegated to performSeekStep, and a pending seek is finished through
 * commitSeekAndPlay or viewModel.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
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
 * Covers the fixed millisecond step sizes bound to the digit keys below.
 */
@Suppress("MagicNumber")
internal class ExoPlayerKeyHandler(
    private val performSeekStep: (Long) -> Unit,
    private val seekMs: Long,
    private val uiState: TvPlayerViewModel.PlayerUiState,
    private val commitSeekAndPlay: () -> Unit,
    private val viewModel: TvPlayerViewModel,
    private val exoPlayer: ExoPlayer,
    private val rootFocusRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val openMenu: MutableState<PlayerMenu>,
    private val topBarActive: MutableState<Boolean>,
    private val transportActive: MutableState<Boolean>,
    private val seekBarActive: MutableState<Boolean>,
    private val lastInteraction: MutableLongState,
    private val isQuickSeek: MutableState<Boolean>,
    private val seekAutoPlayJob: MutableState<Job?>,
    private val playPauseFocusRequester: FocusRequester,
    private val topBarFocusRequester: FocusRequester,
    private val seekBarFocusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {
    /**
     * True means the key was consumed here; false lets it continue to the focused zone or other
     * handlers.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up events are ignored, so each press acts once, on key down.
        if (keyEvent.type != KeyEventType.KeyDown) return false

        // Check if any zone is active
        val anyZoneActive =
            openMenu.value != PlayerMenu.NONE ||
                topBarActive.value ||
                transportActive.value ||
                seekBarActive.value

        // When any zone is active, only Back/Escape are handled here;
        // every other key passes through to the focused zone.
        if (anyZoneActive && keyEvent.key !in listOf(Key.Back, Key.Escape)) {
            return false
        }

        // Set before dispatch, so unrecognised keys that reach the else branch and return false
        // still count as interaction, as does Back while a zone is active.
        lastInteraction.longValue = System.currentTimeMillis()

        return when (keyEvent.key) {
            Key.DirectionLeft, Key.MediaRewind -> {
                // The arrow and media keys use the configurable step; with seekMs = 10_000, Left
                // moves back 10 s. Arrows only get here when no zone is active.
                performSeekStep(-seekMs)
                true
            }

            Key.DirectionRight, Key.MediaFastForward -> {
                performSeekStep(seekMs)
                true
            }

            // The digit pairs give fixed steps: 1/3 = ∓15 s, 4/6 = ∓3 min (180_000 ms), 7/9 = ∓5
            // min (300_000 ms). Top-row and numpad digits behave the same.
            Key.One, Key.NumPad1 -> {
                performSeekStep(-15_000L)
                true
            }

            Key.Three, Key.NumPad3 -> {
                performSeekStep(15_000L)
                true
            }

            Key.Four, Key.NumPad4 -> {
                performSeekStep(-180_000L)
                true
            }

            Key.Six, Key.NumPad6 -> {
                performSeekStep(180_000L)
                true
            }

            Key.Seven, Key.NumPad7 -> {
                performSeekStep(-300_000L)
                true
            }

            Key.Nine, Key.NumPad9 -> {
                performSeekStep(300_000L)
                true
            }

            Key.DirectionCenter, Key.Enter, Key.NumPadEnter,
            Key.MediaPlay, Key.MediaPause, Key.MediaPlayPause,
            -> {
                // The first matching case wins, so the order matters. A pending seek is committed
                // first. Hidden controls are only revealed. The quick-seek overlay or the seek bar
                // is promoted to the transport row. Playback toggles only when none of these
                // apply.
                when {
                    uiState.isSeeking -> {
                        commitSeekAndPlay()
                    }

                    // Controls are hidden: this press only reveals them;
                    // it must not pause/resume playback.
                    !uiState.isControlsVisible -> {
                        isQuickSeek.value = false
                        viewModel.showControls()
                        transportActive.value = true
                        topBarActive.value = false
                        seekBarActive.value = false
                    }

                    // The quick-seek overlay becomes the full transport row without touching
                    // playback.
                    isQuickSeek.value -> {
                        isQuickSeek.value = false
                        transportActive.value = true
                    }

                    seekBarActive.value -> {
                        seekBarActive.value = false
                        transportActive.value = true
                    }

                    else -> {
                        // The toggle follows the player's current isPlaying. endSeeking runs
                        // afterwards, so any seeking state is cleared after a toggle.
                        if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                        viewModel.endSeeking()
                    }
                }
                true
            }

            Key.DirectionUp -> {
                // The pending auto-play job is cancelled and cleared first, so it cannot fire
                // after this key has already applied the seek.
                seekAutoPlayJob.value?.cancel()
                seekAutoPlayJob.value = null
                // Up during an uncommitted seek jumps the player straight to the target and ends
                // seeking. Unlike commitSeekAndPlay, it does not call play.
                if (uiState.isSeeking) {
                    exoPlayer.seekTo(uiState.seekTargetMs)
                    viewModel.endSeeking()
                }
                // The quick-seek overlay is treated like hidden controls, so it falls to the outer
                // else and opens the transport row.
                if (uiState.isControlsVisible && !isQuickSeek.value) {
                    if (seekBarActive.value) {
                        // SeekBar → transport
                        seekBarActive.value = false
                        transportActive.value = true
                        topBarActive.value = false
                        // requestFocus throws if the requester is not attached to a composed node.
                        // The empty catch ignores that, and the zone flags above stay changed.
                        try {
                            playPauseFocusRequester.requestFocus()
                        } catch (e: Throwable) {
                        }
                    } else if (transportActive.value) {
                        // Transport → top bar
                        transportActive.value = false
                        topBarActive.value = true
                        try {
                            topBarFocusRequester.requestFocus()
                        } catch (e: Throwable) {
                        }
                    } else {
                        // Nothing → transport
                        isQuickSeek.value = false
                        // Up with no zone flagged opens the controls with the play/pause button
                        // focused.
                        viewModel.showControls()
                        transportActive.value = true
                        topBarActive.value = false
                        seekBarActive.value = false
                        try {
                            playPauseFocusRequester.requestFocus()
                        } catch (e: Throwable) {
                        }
                    }
                } else {
                    // Controls hidden or quick-seek overlay → show transport
                    isQuickSeek.value = false
                    viewModel.showControls()
                    transportActive.value = true
                    seekBarActive.value = false
                    topBarActive.value = false
                    try {
                        playPauseFocusRequester.requestFocus()
                    } catch (e: Throwable) {
                    }
                }
                true
            }

            Key.DirectionDown -> {
                // As with Up, the quick-seek overlay counts as hidden controls here.
                if (uiState.isControlsVisible && !isQuickSeek.value) {
                    if (topBarActive.value) {
                        // Top bar → transport
                        topBarActive.value = false
                        transportActive.value = true
                        try {
                            playPauseFocusRequester.requestFocus()
                        } catch (e: Throwable) {
                        }
                    } else if (transportActive.value) {
                        // Transport → seekbar
                        transportActive.value = false
                        seekBarActive.value = true
                        try {
                            seekBarFocusRequester.requestFocus()
                        } catch (e: Throwable) {
                        }
                    } else if (seekBarActive.value) {
                        // SeekBar → hide controls
                        viewModel.hideControls()
                        seekBarActive.value = false
                        isQuickSeek.value = false
                        rootFocusRequester.requestFocus()
                    }
                } else {
                    // Controls hidden or quick-seek overlay → show seekbar
                    isQuickSeek.value = false
                    // Down from hidden controls opens straight onto the seek bar, whereas Up opens
                    // on the transport row.
                    viewModel.showControls()
                    seekBarActive.value = true
                    transportActive.value = false
                    topBarActive.value = false
                    try {
                        seekBarFocusRequester.requestFocus()
                    } catch (e: Throwable) {
                    }
                }
                true
            }

            // Menu, Info and Settings always show the controls with the top bar focused. Any
            // quick-seek overlay is dropped.
            Key.Menu, Key.Info, Key.Settings -> {
                isQuickSeek.value = false
                viewModel.showControls()
                topBarActive.value = true
                transportActive.value = false
                seekBarActive.value = false
                try {
                    topBarFocusRequester.requestFocus()
                } catch (e: Throwable) {
                }
                true
            }

            // Back unwinds one level per press: close the open menu, then hide the controls, then
            // call onBack. It is the only key that reaches here while a zone is active.
            Key.Back, Key.Escape -> {
                seekAutoPlayJob.value?.cancel()
                seekAutoPlayJob.value = null
                // Closing a menu clears the zone flags but does not hide the controls, so the next
                // Back takes the hide branch.
                if (openMenu.value != PlayerMenu.NONE) {
                    openMenu.value = PlayerMenu.NONE
                    topBarActive.value = false
                    transportActive.value = false
                    seekBarActive.value = false
                    rootFocusRequester.requestFocus()
                } else if (topBarActive.value || transportActive.value || seekBarActive.value || uiState.isControlsVisible) {
                    topBarActive.value = false
                    transportActive.value = false
                    seekBarActive.value = false
                    isQuickSeek.value = false
                    viewModel.hideControls()
                    // Seeking ends here without any seekTo on the player, unlike the Up path.
                    viewModel.endSeeking()
                    rootFocusRequester.requestFocus()
                } else {
                    // onBack runs only when no menu is open, no zone is flagged and the controls
                    // are hidden.
                    onBack()
                }
                true
            }

            else -> {
                // Other keys are not consumed and pass on, although lastInteraction was already
                // updated.
                false
            }
        }
    }
}
