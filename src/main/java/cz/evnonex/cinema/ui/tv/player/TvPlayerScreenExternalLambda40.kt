package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

// Restart callback that recomposes PlayerControlsOverlay with updated change flags.
class TvPlayerScreenExternalLambda40(
    val `$title`: String,
    val `$subtitle`: String,
    val `$uiState`: TvPlayerViewModel.PlayerUiState,
    val `$player`: ExoPlayer,
    val `$positionMs`: Long,
    val `$streamUrl`: String,
    val `$viewModel`: TvPlayerViewModel,
    val `$controlsVisible`: Boolean,
    val `$isPlaying`: Boolean,
    val `$onShowControls`: () -> Unit,
    val `$onSeek`: (Int) -> Unit,
    val `$focusRewind`: FocusRequester,
    val `$focusPlayPause`: FocusRequester,
    val `$focusForward`: FocusRequester,
    val `$onTogglePlay`: () -> Unit,
    val `$onSkipBack`: () -> Unit,
    val `$onSkipForward`: () -> Unit,
    val `$onSelectQuality`: (Int) -> Unit,
    val `$onSelectVoice`: () -> Unit,
    val `$onSelectEpisode`: () -> Unit,
    val `$hasQuality`: Boolean,
    val `$hasVoice`: Boolean,
    val `$hasEpisodes`: Boolean,
    val `$onDismiss`: () -> Unit,
    val `$onNextEpisode`: () -> Unit,
    val `$onExit`: () -> Unit,
    val `$$changed`: Int,
    val `$$changed1`: Int,
    val `$$changed2`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * p2 is ignored and the stored flags are replayed. Twenty-six parameters need three flag
     * words. Only the first word gets bit 0 set by `or 1`; the other two pass through
     * updateChangedFlags unchanged.
     */
    override operator fun invoke(p1: Composer, p2: Int): Unit {
        PlayerControlsOverlay(
            `$title`, `$subtitle`, `$uiState`, `$player`, `$positionMs`, `$streamUrl`, `$viewModel`,
            `$controlsVisible`, `$isPlaying`, `$onShowControls`, `$onSeek`, `$focusRewind`, `$focusPlayPause`,
            `$focusForward`, `$onTogglePlay`, `$onSkipBack`, `$onSkipForward`, `$onSelectQuality`,
            `$onSelectVoice`, `$onSelectEpisode`, `$hasQuality`, `$hasVoice`, `$hasEpisodes`, `$onDismiss`,
            `$onNextEpisode`, `$onExit`, p1,
            updateChangedFlags(`$$changed` or 1),
            updateChangedFlags(`$$changed1`),
            updateChangedFlags(`$$changed2`))
        return Unit
    }
}
