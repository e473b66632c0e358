/*
 * Draws the phone player's control overlay as three layers stacked in one full-screen Box: a top
 * gradient strip with the title line and top actions, a centered transport row, and a bottom
 * gradient strip with a hide-menu chip, a position/duration readout and a seek slider. Every click
 * and slider handler comes from a helper factory, and each one is cached with remember, keyed on
 * the inputs it captures. The shared lastTap state is passed into most of those factories. Both
 * the center and bottom parts read uiState so they recompose when playback state changes.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.common.PlayerTopActions
import cz.evnonex.cinema.ui.common.PlayerTransportControls
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.ui.tv.player.formatTime
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import kotlinx.coroutines.CoroutineScope

// Overlay with title bar, transport controls and seek bar shown while the phone player's controls are visible.
internal class PhonePlayerControlsOverlay(
    private val onBack: () -> Unit,
    private val viewModel: TvPlayerViewModel,
    private val isSeries: Boolean,
    private val title: String?,
    private val year: String?,
    private val currentSeason: Int?,
    private val currentEpisode: Int?,
    private val lastTap: MutableLongState,
    private val openMenu: MutableState<PlayerMenu>,
    private val seekSeconds: Int,
    private val hasPreviousEpisode: Boolean,
    private val hasNextEpisode: Boolean,
    private val onPreviousEpisode: () -> Unit,
    private val onNextEpisode: () -> Unit,
    private val exoPlayer: ExoPlayer,
    private val seekMs: Long,
    private val hlsUrl: String,
    private val scope: CoroutineScope,
    private val uiState: State<TvPlayerViewModel.PlayerUiState>
) {
    /**
     * The operator form lets a caller render the overlay by calling an instance like a function
     * inside composable code.
     */
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
      // Children are drawn in declaration order, so where the bottom column overlaps the full-size
      // center Box it is drawn on top. Each child sets its own alignment, so TopStart only applies
      // to a child that sets none.
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                  // The gradient runs from 85% black to transparent so white text stays readable
                  // over bright video without a hard edge.
                  Column(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .align(Alignment.TopCenter)
                                    .background(
                                            brush =
                                                    Brush.verticalGradient(
                                                            listOf(
                                                                    Color.Black.copy(alpha = 0.85f),
                                                                    Color.Transparent
                                                            )
                                                    )
                                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                // Season and episode text is only appended inside the title check, so a missing
                // title drops the year and episode info as well and yields an empty string.
                val baseTitle =
                        buildString {
                            if (!title.isNullOrBlank()) {
                                append(title)
                                if (!year.isNullOrBlank()) append(" ($year)")
                                if (isSeries) {
                                    // If only one of season or episode is known, the other
                                    // defaults to 1. For example, title "Dune", year "2021",
                                    // season 2 and episode null give "Dune (2021) / Сезон 2, Серия
                                    // 1".
                                    if (currentSeason != null || currentEpisode != null) {
                                        val s = currentSeason ?: 1
                                        val e = currentEpisode ?: 1
                                        append(" / Сезон $s, Серия $e")
                                    }
                                }
                            }
                        }

                // When the title is blank, the Text is skipped entirely, so no empty padded row
                // takes space above the top actions.
                if (baseTitle.isNotBlank()) {
                    Text(
                            text = baseTitle,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier =
                                    Modifier.fillMaxWidth()
                                            .padding(
                                                    start = 16.dp,
                                                    top = 8.dp,
                                                    end = 16.dp,
                                                    bottom = 2.dp
                                            )
                    )
                }

                // The lambda is keyed only on viewModel, so passing a different lastTap or
                // openMenu instance alone does not rebuild it.
                val topMenuAction = remember(viewModel) { menuTapAction(viewModel, lastTap, openMenu) }

                PlayerTopActions(onBack = onBack, onMenu = topMenuAction, isSeries = isSeries)
            }
            // The 40dp bottom padding moves the centered transport row up from the true screen
            // center, away from the bottom seek strip.
            Box(
                    modifier = Modifier.fillMaxSize().padding(bottom = 40.dp),
                    contentAlignment = Alignment.Center
            ) {
                // Reading the State value here subscribes this Box's content to uiState, so
                // isPlaying updates recompose only this scope.
                val state = uiState.value
                // This is fixed to true because the transport row exists only while this overlay
                // is composed.
                val controlsVisible = true

                val onPrevClick = remember(onPreviousEpisode) { episodeAction(onPreviousEpisode, lastTap) }
                val onNextClick = remember(onNextEpisode) { episodeAction(onNextEpisode, lastTap) }
                // Both seek lambdas come from the same factory and differ only in the forward
                // flag. They are rebuilt whenever the player, step size, view model, stream URL or
                // scope changes.
                val onLeftClick = remember(exoPlayer, seekMs, viewModel, hlsUrl, scope) { seekAction(exoPlayer, seekMs, viewModel, hlsUrl, scope, lastTap, forward = false) }
                val onRightClick = remember(exoPlayer, seekMs, viewModel, hlsUrl, scope) { seekAction(exoPlayer, seekMs, viewModel, hlsUrl, scope, lastTap, forward = true) }
                val onCenterClick = remember(exoPlayer) { playPauseAction(exoPlayer, lastTap) }
                // With no keys, this tap lambda is created once and kept for the life of the
                // composition.
                val onTapAction = remember { tapAction(lastTap) }

                PlayerTransportControls(
                    isPlaying = state.isPlaying,
                    seekSeconds = seekSeconds,
                    showControls = controlsVisible,
                    hasPreviousEpisode = hasPreviousEpisode,
                    hasNextEpisode = hasNextEpisode,
                    onPreviousEpisode = onPrevClick,
                    onNextEpisode = onNextClick,
                    onSeekBack = onLeftClick,
                    onSeekForward = onRightClick,
                    onPlayPause = onCenterClick,
                    onTap = onTapAction
                )
            }

            // This strip uses the mirrored gradient, transparent to 85% black, so the readout and
            // slider sit on a dark base at the bottom edge.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
                    .padding(start = 24.dp, end = 24.dp, top = 14.dp, bottom = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The state is read again inside this column so that its position and slider
                // updates recompose here independently of the center Box.
                val state = uiState.value
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    val onHideMenu = remember(viewModel) { hideMenuAction(viewModel) }
                    Text(
                        text = "(скрыть меню)",
                        color = GinSand,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color.White.copy(alpha = 0.12f))
                            .clickable {
                                onHideMenu()
                            }
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // While seeking, the readout shows the seek target rather than the
                        // playback position, so the digits follow the slider thumb during a drag.
                        val positionText = formatTime(if (state.isSeeking) state.seekTargetMs else state.currentPositionMs)
                        val durationText = formatTime(state.durationMs)
                        Text(
                            text = positionText,
                            color = GinGoldLight,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = " / ",
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = durationText,
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(modifier = Modifier.height(6.dp))

                // While seeking the bar follows the seek target instead of the playback position.
                val fraction = if (state.isSeeking) {
                    // A duration of zero or less maps to 0f instead of dividing, which would
                    // otherwise produce Infinity or NaN for the slider. For example, a target of
                    // 30000 ms with a duration of 120000 ms gives 0.25 on the slider's default
                    // 0..1 range.
                    if (state.durationMs <= 0) 0f else state.seekTargetMs.toFloat() / state.durationMs
                } else {
                    // This branch uses the same guard as the seeking branch but divides the live
                    // playback position instead of the seek target.
                    if (state.durationMs <= 0) 0f else state.currentPositionMs.toFloat() / state.durationMs
                }

                Slider(
                    value = fraction,
                    onValueChange = remember(uiState, viewModel, hlsUrl, exoPlayer) {
                        // The factory receives the uiState holder itself rather than its current
                        // value, so the returned lambda can read up-to-date state each time the
                        // slider reports a new fraction.
                        sliderChangeAction(viewModel, hlsUrl, exoPlayer, lastTap, uiState)
                    },
                    onValueChangeFinished = remember(scope, viewModel) { sliderFinishAction(scope, viewModel) },
                    enabled = true,
                    colors = SliderDefaults.colors(
                        thumbColor = GinGoldLight,
                        activeTrackColor = GinGold,
                        inactiveTrackColor = Color.White.copy(alpha = 0.3f)
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
