/*
 * Renders the phone detail page for a title and offers the source picker that starts playback.
 * DetailScreen reads the view model's state flow and starts two keyed effects: one loads the title
 * and one flips a shared backdrop flag. It then shows a spinner, or a lazy list whose content
 * DetailScreenItems builds from the state, the callbacks and that flag. When a source is picked,
 * the screen dismisses the picker, stores the source and forwards the selection to onPlay. The
 * helpers below draw rating badges, season chips, episode cards and wide buttons in the Gin theme
 * colours, and the clickable ones use tvClickable.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.EpisodeReleaseInfo
import cz.evnonex.cinema.ui.common.SourcePickerDialog
import cz.evnonex.cinema.ui.common.formatEpisodeAirDate
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSurface
import cz.evnonex.cinema.ui.tv.theme.tvClickable

@Composable
fun DetailScreen(
    tmdbId: Int,
    type: String,
    onMovieClick: (id: Int, type: String) -> Unit,
    onPersonClick: (id: Int, name: String) -> Unit,
    onPlayUrl: (url: String, title: String) -> Unit,
    onPlay: (
        source: PlayerSource,
        season: Int?,
        episode: Int?,
        positionMs: Long?,
        title: String?,
        year: String?,
        voiceName: String?,
    ) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TvDetailViewModel = hiltViewModel(),
) {
    // The raw State holder is kept next to the delegated value, so lambdas such as onSelect can
    // read holder.value when they run and get the state at click time instead of the value
    // captured when they were composed.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val context = LocalContext.current
    // A single state object that starts false and is shared by the delayed effect below and the
    // list content, which reads it to choose the backdrop.
    val useOriginalBackdrop = remember { mutableStateOf(false) }

    // The load runs again only when id or type changes. Recomposition alone does not reload.
    LaunchedEffect(tmdbId, type) { loadDetail(viewModel, tmdbId, type) }
    // The hero shows the smaller backdrop first and swaps to the original size after a delay.
    LaunchedEffect(tmdbId, type) { showBackdropAfterDelay(useOriginalBackdrop) }

    Box(modifier.fillMaxSize().background(GinBackground)) {
        // The branch order matters: isLoading wins even if a detail is already present. When
        // neither holds, the box is empty apart from the picker dialog.
        when {
            uiState.isLoading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center), color = GinGold,
            )
            uiState.detail != null -> {
                // A delegated property gets no smart cast, so the check above is followed by an
                // explicit non-null assertion.
                val detail = uiState.detail!!
                val resume = uiState.resume
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 32.dp),
                    content = DetailScreenItems(
                        detail, onBack, useOriginalBackdrop, resume, viewModel, uiStateHolder, onPlay,
                        context, tmdbId, type, onPlayUrl, onMovieClick, onPersonClick,
                    ),
                )
            }
        }

        // Диалог выбора источника
        if (uiState.showSourcePicker) {
            val sources = uiState.sources
            val isLoading = uiState.sourcesLoading
            // The picker stays composed while its sources load and receives the loading flag so it
            // can show that state. In onSelect the state is read before dismissSourcePicker runs,
            // so onPlay gets the values from before the picker closed.
            SourcePickerDialog(
                sources = sources,
                loading = isLoading,
                onSelect = { source ->
                    // The picked source is remembered and played at the position the picker was
                    // opened with, for the season and episode it selected.
                    val state = uiStateHolder.value
                    val isTv = state.detail?.isTV == true
                    viewModel.dismissSourcePicker()
                    viewModel.rememberSource(source)
                    onPlay(
                        source,
                        if (isTv) state.selectedSeason else null,
                        if (isTv) state.selectedEpisode else null,
                        state.pendingStartPositionMs,
                        state.detail?.displayTitle,
                        state.detail?.year,
                        state.resume?.voiceName,
                    )
                },
                onDismiss = viewModel::dismissSourcePicker,
            )
        }
    }
}

// ── Вспомогательные composable ────────────────────────────────────────────────

@Composable
fun PhoneRatingsRow(detail: MovieDetail) {
    // Each badge falls back to voteAverage when positive. For example, with no externalRatings and
    // voteAverage 7.3, all three badges show 7.3. With voteAverage 0 and no external ratings, no
    // badge is drawn.
    val ratings = detail.externalRatings
    val imdb = ratings?.imdbRating ?: detail.voteAverage?.takeIf { it > 0 }
    val kp = ratings?.kinopoiskRating?.takeIf { it > 0 }
        ?: detail.voteAverage?.takeIf { it > 0 }
    // The HDRezka value prefers its own positive rating, then the resolved kp value, then imdb.
    // With rezkaRating 0 and kinopoiskRating 6.8, it shows 6.8.
    val rezka =
        ratings?.rezkaRating?.takeIf { it > 0 }
            ?: kp
            ?: imdb
            ?: detail.voteAverage?.takeIf { it > 0 }
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // String.format uses the default locale, so 7.25 may be shown as "7,3" rather than "7.3"
        // depending on the device language.
        if (imdb != null)
            PhoneBadge(
                "IMDb",
                "%.1f".format(imdb),
                androidx.compose.ui.graphics.Color(0xFFF5C518),
                androidx.compose.ui.graphics.Color(0xFF111111)
            )
        if (kp != null)
            PhoneBadge(
                "КП",
                "%.1f".format(kp),
                androidx.compose.ui.graphics.Color(0xFFFF6600),
                androidx.compose.ui.graphics.Color(0xFFFFFFFF)
            )
        if (rezka != null)
            PhoneBadge(
                "HDRezka",
                "%.1f".format(rezka),
                androidx.compose.ui.graphics.Color(0xFF10B981),
                androidx.compose.ui.graphics.Color(0xFFFFFFFF)
            )
    }
}

@Composable
fun PhoneBadge(label: String, value: String, bg: Color, fg: Color) {
    // clip comes before background so the fill is rounded, and padding comes after it so the
    // coloured area includes the padding.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = fg, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.width(4.dp))
        Text(text = value, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun SeasonChip(season: Int, selected: Boolean, onClick: () -> Unit) {
    // Selected chips get a gold fill, dark text and a light gold border. Unselected chips get the
    // surface fill, white text and a bronze border.
    val bg = if (selected) GinGold else GinSurface
    val fg = if (selected) GinBackground else Color.White
    val border = if (selected) GinGoldLight else GinBronze
    // tvClickable is applied before padding, so the whole padded chip is the touch target.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(8.dp))
            .tvClickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(
            text = "Сезон $season", color = fg, fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

@Composable
fun EpisodeCard(episode: Episode, selected: Boolean, onClick: () -> Unit) {
    val border = if (selected) GinGold else Color.Transparent
    // The date formatting reruns only when airDate changes. A null result hides the date line
    // below.
    val release: EpisodeReleaseInfo? = remember(episode.airDate) { formatEpisodeAirDate(episode.airDate) }

    Column(
        modifier = Modifier
            .width(160.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(GinSurface)
            .border(if (selected) 2.dp else 0.dp, border, RoundedCornerShape(8.dp))
            .tvClickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The fixed 90dp crop keeps every card the same height whatever the still image's size.
        AsyncImage(
            model = episode.stillUrl,
            contentDescription = episode.name,
            modifier = Modifier.fillMaxWidth().height(90.dp),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
            // Examples for episode 3: "Pilot" becomes "3. Pilot", while "серия 3" matches "Серия
            // 3" ignoring case and so is shown as "Серия 3". A null or blank name also gives
            // "Серия 3".
            val title =
                episode.name?.trim()
                    ?.takeIf { it.isNotBlank() && !it.equals("Серия ${episode.episodeNumber}", ignoreCase = true) }
                    ?.let { "${episode.episodeNumber}. $it" }
                    ?: "Серия ${episode.episodeNumber}"
            Text(
                text = title,
                color = Color.White,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            release?.let { info ->
                Spacer(Modifier.height(2.dp))
                // Episodes not yet released are drawn in grey with normal weight, and released
                // ones in white semi-bold.
                val accentColor = if (info.isReleased) Color.White else Color(0xFF8E8E93)
                Text(
                    text = info.formattedDate,
                    color = accentColor,
                    fontSize = 10.sp,
                    fontWeight = if (info.isReleased) FontWeight.SemiBold else FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * The default modifier fills the width. A caller that passes its own modifier replaces it and must
 * set the width itself.
 */
@Composable
fun WideButton(
    label: String,
    icon: ImageVector?,
    isPrimary: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onClick: () -> Unit,
) {
    // Primary buttons use a bronze fill with a gold border, and others a translucent white fill
    // with an invisible border.
    val bg = if (isPrimary) GinBronze else Color.White.copy(alpha = 0.12f)
    val borderColor = if (isPrimary) GinGold else Color.Transparent
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(bg)
            .border(1.dp, borderColor, RoundedCornerShape(10.dp))
            .tvClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // Without an icon the spacer is skipped too, so the label alone is centred.
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = if (isPrimary) GinGoldLight else Color.White,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = label, color = Color.White, fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold, maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
