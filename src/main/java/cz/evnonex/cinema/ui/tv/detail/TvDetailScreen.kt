package cz.evnonex.cinema.ui.tv.detail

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.common.SourcePickerDialog
import cz.evnonex.cinema.ui.common.formatEpisodeAirDate
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurface
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.theme.EmptyBrush
import cz.evnonex.cinema.ui.tv.theme.tvClickable

/**
 * TV movie detail screen, driven by the D-pad.
 */
@Composable
fun TvDetailScreen(
    id: Int,
    type: String,
    onPlayClick: (id: Int, title: String, url: String, position: Int, positionMs: Long, type: String) -> Unit,
    onTrailerClick: (embedUrl: String?, query: String) -> Unit,
    onOpenMedia: (mediaUrl: String, title: String) -> Unit,
    onOpenRelated: ((Int, String) -> Unit)?,
    onBack: () -> Unit,
    detailModel: TvDetailViewModel = hiltViewModel()
) {
    val uiState by detailModel.uiState.collectAsState()
    val context = LocalContext.current
    var showTrailerPicker by remember { mutableStateOf(false) }

    // Keyed on id and type, so a different title reloads while ordinary recompositions do not.
    LaunchedEffect(id, type) {
        detailModel.load(id, type, context)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GinBackground)
            .onKeyEvent {
                // Both Back and Escape leave the screen, and the event is reported as handled.
                if (it.key == Key.Back || it.key == Key.Escape) {
                    onBack()
                    true
                } else false
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Loading is checked first, so an existing detail or error is hidden while a load runs. An
        // error in turn takes precedence over a detail.
        if (uiState.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = GinGold
            )
        } else if (uiState.error != null) {
            // The only action on the error screen leaves the detail screen.
            ErrorView(error = uiState.error!!, onRetry = onBack)
        } else if (uiState.detail != null) {
            val detail = uiState.detail!!
            // onPlay reads the detail from the current state at click time, and does nothing if it
            // has become null.
            DetailContent(
                detail = detail,
                state = uiState,
                onPlay = { title, url, position, positionMs, mediaType ->
                    uiState.detail?.let { onPlayClick(it.id, title, url, position, positionMs, mediaType) }
                },
                onTrailerClick = onTrailerClick,
                onShowTrailers = { showTrailerPicker = true },
                onOpenMedia = onOpenMedia,
                onOpenRelated = onOpenRelated,
                onWatchClick = { detailModel.watch(onPlayClick) },
                onPlayEpisode = { season, episode, positionMs ->
                    detailModel.playEpisode(season, episode, positionMs, onPlayClick)
                },
                onResumeClick = { detailModel.resume(uiState) },
                onSeasonSelected = { detailModel.selectSeason(it) },
                onEpisodeClick = { detailModel.onEpisodeClick(it, uiState, onPlayClick) },
                onOpenSources = { detailModel.openSourcePicker(id, type) }
            )
        }

        // Overlay dialogs
        if (uiState.showSourcePicker) {
            // Dialogs come after the content in the Box, so they draw on top of it.
            SourcePickerDialog(
                sources = uiState.sources,
                loading = uiState.sourcesLoading,
                onSelect = { source -> detailModel.selectSource(source, uiState, onPlayClick) },
                onDismiss = detailModel::dismissSourcePicker
            )
        }

        // The trailer picker needs the loaded detail for its titles, so it stays hidden without
        // one even if the flag is set.
        if (showTrailerPicker && uiState.detail != null) {
            val detail = uiState.detail!!
            TrailerPickerDialog(
                displayTitle = detail.displayTitle,
                origTitle = detail.origTitle,
                displayYear = detail.displayYear,
                trailerEmbedUrl = detail.trailerEmbedUrl,
                onTrailerClick = onTrailerClick,
                onDismiss = { showTrailerPicker = false }
            )
        }
    }
}

/* ══════════════════════════════════════════════════════════════════════════
   DETAIL CONTENT
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
private fun DetailContent(
    detail: MovieDetail,
    state: TvDetailViewModel.UiState,
    onPlay: (String, String, Int, Long, String) -> Unit,
    onTrailerClick: (String?, String) -> Unit,
    onShowTrailers: () -> Unit,
    onOpenMedia: (String, String) -> Unit,
    onOpenRelated: ((Int, String) -> Unit)?,
    onWatchClick: () -> Unit,
    onPlayEpisode: (Int, Int, Long) -> Unit,
    onResumeClick: () -> Unit,
    onSeasonSelected: (Int) -> Unit,
    onEpisodeClick: (Episode) -> Unit,
    onOpenSources: () -> Unit,
) {
    val watchFocus = remember { FocusRequester() }
    val resume     = state.resume

    val hasAutoResumed = remember(detail.id) { mutableStateOf(false) }

    LaunchedEffect(detail.id) {
        hasAutoResumed.value = false
    }

    // Move focus to the watch button whenever the title or its resume state changes
    LaunchedEffect(detail.id, state.canResume) {
        watchFocus.requestFocus()
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 40.dp)
    ) {
        // ── 1. TITLE + METADATA + RATINGS ──
        item {
            // The same 61 dp side padding appears in each section, so the title, buttons and
            // episodes share one left edge.
            Box(modifier = Modifier.padding(61.dp, 16.dp, 61.dp, 12.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        text = detail.displayTitle,
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    MetadataLine(detail)
                    UnifiedRatingsRow(detail)
                }
            }
        }

        // ── 2. ACTION ROW ──
        item {
            Box(modifier = Modifier.padding(horizontal = 61.dp, vertical = 12.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Watch is highlighted only when nothing can be resumed, so at most one of
                    // Watch and Resume carries the bronze fill.
                    ActionButton(
                        text = "Смотреть",
                        icon = Icons.Default.PlayArrow,
                        selected = !state.canResume,
                        modifier = Modifier.focusRequester(watchFocus),
                        onClick = onWatchClick
                    )
                    // Resume needs both the flag and a resume record.
                    if (state.canResume && resume != null) {
                        ActionButton(
                            text = "Продолжить",
                            icon = null,
                            selected = true,
                            onClick = onResumeClick
                        )
                    }
                    ActionButton(
                        text = "Трейлер",
                        icon = Icons.Default.PlayCircleOutline,
                        onClick = onShowTrailers
                    )
                    ActionButton(
                        text = "Источники",
                        icon = null,
                        onClick = onOpenSources
                    )
                }
            }
        }

        // ── 3. EPISODES (series only) ──
        if (state.episodeSeasons.isNotEmpty()) {
            item {
                Spacer(Modifier.height(16.dp))
                Column(
                    modifier = Modifier.padding(horizontal = 61.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        state.episodeSeasons.forEach { season ->
                            FocusableChip(
                                text = "Сезон $season",
                                selected = season == state.selectedSeason,
                                onClick = { onSeasonSelected(season) }
                            )
                        }
                    }
                    // While episodes load, the spinner replaces both the count and the card row.
                    if (state.loadingEpisodes) {
                        CircularProgressIndicator(color = GinGold)
                    } else {
                        val count = state.episodes.size
                        Text(
                            "$count ${pluralizeRu(count, "серия", "серии", "серий")}",
                            color = GinSand,
                            fontSize = 13.sp
                        )
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(state.episodes) { episode ->
                                EpisodeCard(
                                    episode = episode,
                                    selected = false,
                                    onClick = { onEpisodeClick(episode) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/* ── Runtime, quality and genres in one line ─────────────────────────────── */

@Composable
private fun MetadataLine(detail: MovieDetail) {
    val parts = mutableListOf<String>()
    // Zero or negative runtimes are dropped rather than shown as "0 мин.".
    detail.runtime?.takeIf { it > 0 }?.let { parts.add("$it мин.") }
    // The quality entry is always added, falling back to a fixed label when null or blank.
    // Example: runtime 128, no quality, genres Drama and Crime → "128 мин.  •  4K / 1080p  •
    // Drama · Crime".
    parts.add(detail.externalRatings?.quality?.takeIf { it.isNotBlank() } ?: "4K / 1080p")
    // Only the first four genres are listed, in their given order.
    val genres = detail.genres.map { it.name }.take(4)
    if (genres.isNotEmpty()) {
        parts.add(genres.joinToString(" · "))
    }
    if (parts.isNotEmpty()) {
        Text(
            parts.joinToString("  •  "),
            color = GinSand.copy(alpha = 0.9f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/* ── Chip with focus ring ───────────────────────────────────────── */

@Composable
private fun FocusableChip(text: String, selected: Boolean, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    // Selection wins over focus for the fill, so focus on a selected chip shows only through the
    // white border.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                if (selected) GinBronze else if (focused.value) Color.White.copy(0.20f) else Color.White.copy(0.10f)
            )
            .border(1.dp, if (focused.value) Color.White else Color.Transparent, RoundedCornerShape(20.dp))
            .tvClickable(onFocusChange = { focused.value = it }, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        Text(text, color = Color.White, fontSize = 13.sp)
    }
}

/* ══════════════════════════════════════════════════════════════════════════
   EPISODE CARD
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
private fun EpisodeCard(episode: Episode, selected: Boolean, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    // Formatting reruns only when airDate changes. A null result omits the date row.
    val releaseInfo = remember(episode.airDate) { formatEpisodeAirDate(episode.airDate) }

    Column(
        modifier = Modifier
            .width(180.dp)
            .clip(shape)
            .background(if (selected) GinSurfaceAlt else GinSurface)
            .border(
                width = when {
                    // Focus draws a thicker border than selection. With neither, the width is 0
                    // and EmptyBrush is used.
                    focused.value -> 3.dp
                    selected -> 2.dp
                    else -> 0.dp
                },
                brush = if (focused.value || selected) GinGoldBrush else EmptyBrush,
                shape = shape
            )
            .tvClickable(onFocusChange = { focused.value = it }, onClick = onClick)
    ) {
        AsyncImage(
            model = episode.stillUrl,
            contentDescription = episode.name,
            modifier = Modifier.fillMaxWidth().height(101.dp),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)
        ) {
            val cleanName = episode.name?.trim()
            val title = when {
                // Null, empty or whitespace-only names fall back to the numbered label.
                cleanName.isNullOrBlank() -> "Серия ${episode.episodeNumber}"
                // A name that only repeats the default label is shown once rather than as "3.
                // Серия 3". Any other name gets the number prefix, e.g. "3. Pilot".
                cleanName.equals("Серия ${episode.episodeNumber}", ignoreCase = true) -> "Серия ${episode.episodeNumber}"
                else -> "${episode.episodeNumber}. $cleanName"
            }
            Text(title, color = Color.White, fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (releaseInfo != null) {
                Spacer(Modifier.height(3.dp))
                Text(
                    releaseInfo.formattedDate,
                    color = if (releaseInfo.isReleased) Color.White else Color(0xFF8E8E93),
                    fontSize = 11.sp,
                    fontWeight = if (releaseInfo.isReleased) FontWeight.SemiBold else FontWeight.Normal,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}


@Composable
private fun ActionButton(
    text: String,
    icon: ImageVector?,
    selected: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    Row(
        modifier = modifier
            .clip(shape)
            .background(when {
                // Focus outranks selection. The dark text and icon tint keep contrast against the
                // gold fill.
                focused.value -> GinGold
                selected -> GinBronze
                else -> Color.White.copy(alpha = 0.12f)
            })
            .border(width = 2.dp, color = when {
                focused.value -> GinGoldLight
                else -> Color.Transparent
            }, shape = shape)
            .tvClickable(onFocusChange = { focused.value = it }, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon and its spacer are both skipped when no icon is given, so the text starts at
        // the padding.
        icon?.let {
            Icon(it, contentDescription = null, Modifier.size(18.dp),
                tint = if (focused.value) Color(0xFF1A1206) else Color.White)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = if (focused.value) Color(0xFF1A1206) else Color.White,
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/* ══════════════════════════════════════════════════════════════════════════
   TRAILER PICKER
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
private fun TrailerPickerDialog(
    displayTitle: String,
    origTitle: String?,
    displayYear: String?,
    trailerEmbedUrl: String?,
    onTrailerClick: (String?, String) -> Unit,
    onDismiss: () -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // Only the dubbed option carries the embed URL. The other two pass null and rely on their
    // search query.
    val dubbed = TrailerOption(
        "Официальный дублированный трейлер",
        "YouTube · Полный дубляж (HD)",
        Icons.Default.PlayCircleOutline,
        "$displayTitle $displayYear русский официальный дублированный трейлер",
        trailerEmbedUrl
    )
    val teaser = TrailerOption(
        "Русский тизер-трейлер",
        "YouTube · Тизер и промо (HD)",
        Icons.Default.PlayCircleOutline,
        "$displayTitle $displayYear русский тизер трейлер",
        null
    )
    // The English search prefers the original title when there is one
    val englishTitle = origTitle?.takeIf { it.isNotBlank() } ?: displayTitle
    val options = listOf(
        dubbed,
        teaser,
        TrailerOption(
            "Original Trailer (English)",
            "YouTube · Official 4K Trailer",
            Icons.Default.PlayCircleOutline,
            "$englishTitle $displayYear official trailer 4k",
            null
        )
    )

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(GinSurface)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(displayTitle, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Each option closes the dialog before handing its URL and query to onTrailerClick.
            options.forEachIndexed { index, option ->
                ActionButton(
                    text = option.title,
                    icon = option.icon,
                    modifier = if (index == 0) {
                        // Only the first option gets the requester, so initial focus lands on the
                        // dubbed trailer.
                        Modifier.fillMaxWidth().focusRequester(focusRequester)
                    } else {
                        Modifier.fillMaxWidth()
                    },
                    onClick = {
                        onDismiss()
                        onTrailerClick(option.url, option.query)
                    }
                )
            }
        }
    }

    // Keyed on Unit, this runs once while the dialog stays in composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/* ══════════════════════════════════════════════════════════════════════════
   RATINGS
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
private fun UnifiedRatingsRow(detail: MovieDetail) {
    val ratings = detail.externalRatings
    // The IMDb value from external ratings is used as given. Only the voteAverage fallback must be
    // positive.
    val imdb = ratings?.imdbRating
        ?: detail.voteAverage?.takeIf { it > 0.0 }
    // Without a positive Kinopoisk rating this badge shows voteAverage instead. With neither, the
    // badge is hidden.
    val kinopoisk = ratings?.kinopoiskRating?.takeIf { it > 0.0 }
        ?: detail.voteAverage?.takeIf { it > 0.0 }?.let { it * 1.0 }
    // Falls back to whichever other rating is present
    val rezka = ratings?.rezkaRating?.takeIf { it > 0.0 }
        ?: kinopoisk
        ?: imdb
        ?: detail.voteAverage?.takeIf { it > 0.0 }

    // When no source yields a rating, all three badges are absent and the row is empty. Any single
    // rating makes the HDRezka badge appear through its fallback chain.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (imdb != null) {
            // String.format without a locale uses the device default, so a Russian locale prints a
            // comma (7,3 rather than 7.3). %.1f rounds half up, e.g. 7.25 → 7.3.
            RatingBadge("IMDb", String.format("%.1f", imdb.toDouble()), Color(0xFFF5C518), Color(0xFF111111))
        }
        if (kinopoisk != null) {
            RatingBadge("КП", String.format("%.1f", kinopoisk.toDouble()), Color(0xFFFF6600), Color.White)
        }
        if (rezka != null) {
            RatingBadge("HDRezka", String.format("%.1f", rezka.toDouble()), Color(0xFF10B981), Color.White)
        }
    }
}

/* ══════════════════════════════════════════════════════════════════════════
   RATING BADGE
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
private fun RatingBadge(label: String, value: String, bg: Color, fg: Color) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = fg, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.width(4.dp))
        Text(value, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/* ── Error state ─────────────────────────────────────────────────── */

@Composable
private fun ErrorView(error: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(error, color = Color.White)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onRetry) { Text("OK") }
    }
}

/* ── Russian plural form for a count ─────────────────────────────── */

private fun pluralizeRu(count: Int, one: String, few: String, many: String): String {
    // Kotlin's % keeps the dividend's sign, so a negative count gives negative remainders and
    // falls through to the "many" form.
    val mod10 = count % 10
    val mod100 = count % 100
    return when {
        // The teens check must come before the last-digit checks, because 11–14 end in 1–4 yet
        // take the "many" form. Examples: 1 → серия, 3 → серии, 11 → серий, 21 → серия, 24 →
        // серии, 0 and 25 → серий.
        mod100 in 11..19 -> many
        mod10 == 1 -> one
        mod10 in 2..4 -> few
        else -> many
    }
}
