package cz.evnonex.cinema.ui.tv.player

import androidx.compose.runtime.Composable
import cz.evnonex.cinema.data.model.PlayerSource

/**
 * Arguments go to ExoPlayerScreen by position, so the order must match its parameters exactly.
 * Neighbouring parameters share types (Int?, Boolean, () -> Unit), so a swap would still compile.
 */
@Composable
internal fun TvPlayerScreenContent(
    videoUrl: String, qualities: Map<String, String>, title: String,
    subtitle: String, positionMs: Long, posterUrl: String,
    onSourceChanged: (PlayerSource) -> Unit,
    initialIndex: Int, episodeLabel: String, uiState: TvPlayerViewModel.PlayerUiState,
    episodes: List<String>, isCompact: Boolean, groupLabel: String,
    sources: List<String>, subtitles: List<String>, labels: Map<String, String>,
    selectedSourceIndex: Int?, selectedEpisodeIndex: Int?,
    onSeekCommitted: (Long, Long) -> Unit,
    onBack: (Long) -> Unit,
    onTrailerSelected: (String?, String) -> Unit,
    onRetry: () -> Unit,
    onFinish: () -> Unit,
    option1: Boolean, option2: Boolean, option3: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    model: TvPlayerViewModel
) {
    ExoPlayerScreen(
        videoUrl,
        qualities,
        title,
        subtitle,
        positionMs,
        posterUrl,
        onSourceChanged,
        initialIndex,
        episodeLabel,
        uiState,
        episodes,
        isCompact,
        groupLabel,
        sources,
        subtitles,
        labels,
        selectedSourceIndex,
        selectedEpisodeIndex,
        onSeekCommitted,
        onBack,
        onTrailerSelected,
        onRetry,
        onFinish,
        option1,
        option2,
        option3,
        onPrevious,
        onNext,
        model
    )
}
