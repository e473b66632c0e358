/*
 * Draws the player controls over the video. The player position is polled every half second, and
 * the shown time is the seek target while a seek is in progress, otherwise the polled position.
 * Quick-seek mode hides the top bar and the transport row, which leaves the seek strip with its
 * animated preview row. The seek bar is a focusable box whose keys go to SeekKeyHandler. The
 * caller's focus requesters and move callbacks link the top bar, the transport row and the seek
 * bar.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.common.PlayerTopActions
import cz.evnonex.cinema.ui.common.PlayerTransportControls
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinSand
import kotlinx.coroutines.delay

/**
 * The player's controls: a top bar (title and the voice / quality / subtitles / episodes menus),
 * the transport row and the seek bar. In quick-seek mode only the seek strip shows.
 */
@Composable
fun PlayerControlsOverlay(
    title: String,
    subtitle: String,
    uiState: TvPlayerViewModel.PlayerUiState,
    player: ExoPlayer,
    seekMs: Long,
    hlsUrl: String,
    model: TvPlayerViewModel,
    isQuickSeek: Boolean,
    seekBarActive: Boolean,
    onInteraction: () -> Unit,
    onOpenMenu: (PlayerMenu) -> Unit,
    topBarFocusRequester: FocusRequester,
    playPauseFocusRequester: FocusRequester,
    seekBarFocusRequester: FocusRequester,
    onTopBarFocus: () -> Unit,
    onTransportFocus: () -> Unit,
    onSeekBarFocus: () -> Unit,
    onSeekStep: (Long) -> Unit,
    onAutoPlaySeek: () -> Unit,
    onMenu: () -> Unit,
    isSeries: Boolean,
    hasPreviousEpisode: Boolean,
    hasNextEpisode: Boolean,
    onPreviousEpisode: () -> Unit,
    onNextEpisode: () -> Unit,
    onBack: () -> Unit,
) {
    // The player position is read on a short tick, since the view model only hears of it on
    // play/pause changes and progress saves.
    var positionMs by remember { mutableLongStateOf(player.currentPosition) }
    // Keyed on the player, so a new player restarts polling; the loop stops only when the effect
    // leaves composition or its key changes.
    LaunchedEffect(player) {
        while (true) {
            positionMs = player.currentPosition
            // A position change shows up on screen at most about 500 ms later.
            delay(500)
        }
    }
    // A positive duration from the view model is used first; otherwise the player's duration is
    // used, with an unknown (negative) value clamped to 0.
    val durationMs = uiState.durationMs.takeIf { it > 0 } ?: player.duration.coerceAtLeast(0L)
    // During a seek, the clock and bar follow the target rather than playback: with the target at
    // 90_000 and playback at 30_000, 90_000 is shown.
    val shownMs = if (uiState.isSeeking) uiState.seekTargetMs else positionMs

    Box(Modifier.fillMaxSize()) {
        // Quick seek removes the title and top actions, so only the bottom strip remains.
        if (!isQuickSeek) {
            Column(
                Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.8f), Color.Transparent)))
                    .padding(horizontal = 32.dp, vertical = 20.dp)
            ) {
                Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                // A blank subtitle is dropped instead of leaving an empty line.
                if (subtitle.isNotBlank()) Text(subtitle, color = GinSand, fontSize = 14.sp)
                Spacer(Modifier.height(10.dp))
                PlayerTopActions(
                    onBack = onBack,
                    onMenu = onOpenMenu,
                    focusRequester = topBarFocusRequester,
                    onMoveDown = onTopBarFocus,
                    isSeries = isSeries,
                )
            }
        }

        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
                .padding(horizontal = 32.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The preview row animates in and out with isSeeking, in quick seek as well as with
            // full controls.
            AnimatedVisibility(visible = uiState.isSeeking) { SeekPreviewRow(uiState) }
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(formatTime(shownMs), color = Color.White, fontSize = 13.sp)
                Spacer(Modifier.width(12.dp))
                // barFocused is local to this box; the taller bar also appears when the caller
                // sets seekBarActive, even before focus actually lands here.
                var barFocused by remember { mutableStateOf(false) }
                // Keys reach SeekKeyHandler only while this box or a child of it holds focus, and
                // focusRequester lets the caller move focus here.
                Box(
                    Modifier
                        .weight(1f)
                        .height(if (barFocused || seekBarActive) 10.dp else 6.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color.White.copy(alpha = 0.25f))
                        .border(1.dp, if (barFocused) GinGold else Color.Transparent, RoundedCornerShape(5.dp))
                        .onKeyEvent(SeekKeyHandler(onSeekStep, seekMs, onAutoPlaySeek, onMenu))
                        .focusRequester(seekBarFocusRequester)
                        .onFocusChanged { barFocused = it.isFocused }
                        .focusable()
                ) {
                    // The fill is the share of the duration, clamped to 0..1: 45_000 of 90_000
                    // gives 0.5, a value past the end fills the full width, and a duration of 0
                    // leaves the bar empty.
                    val fraction = if (durationMs > 0) (shownMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
                    Box(Modifier.fillMaxWidth(fraction).height(10.dp).background(GinGold))
                }
                Spacer(Modifier.width(12.dp))
                // Shows the clamped duration, which is 0 while the length is unknown.
                Text(formatTime(durationMs), color = Color.White, fontSize = 13.sp)
            }
            // The transport row exists only outside quick seek, so playPauseFocusRequester has no
            // attached node while quick seeking.
            if (!isQuickSeek) {
                Spacer(Modifier.height(12.dp))
                // Episode buttons are offered only for a series that has that neighbour;
                // seekSeconds is seekMs in whole seconds (10_000 gives 10, 1_500 gives 1), and
                // play/pause calls endSeeking after toggling playback.
                PlayerTransportControls(
                    isPlaying = uiState.isPlaying,
                    seekSeconds = (seekMs / 1000).toInt(),
                    showControls = true,
                    hasPreviousEpisode = isSeries && hasPreviousEpisode,
                    hasNextEpisode = isSeries && hasNextEpisode,
                    onPreviousEpisode = onPreviousEpisode,
                    onNextEpisode = onNextEpisode,
                    onSeekBack = TvSeekBackward(onSeekStep, seekMs, onInteraction),
                    onSeekForward = TvSeekForward(onSeekStep, seekMs, onInteraction),
                    onPlayPause = {
                        if (player.isPlaying) player.pause() else player.play()
                        model.endSeeking()
                        onInteraction()
                    },
                    focusRequester = playPauseFocusRequester,
                    onMoveUp = onTransportFocus,
                    onMoveDown = onSeekBarFocus,
                )
            }
        }
    }
}
