/*
 * Renders the TV detail page for one title and supplies the small D-pad-focusable building blocks
 * it and sibling screens use. TvDetailScreen reads a single uiState flow from TvDetailViewModel
 * and chooses between a spinner, an error view and a LazyColumn of sections. Every play, source,
 * favorite and season action goes back through the view model, and navigation goes out through the
 * caller's callbacks. The source and trailer pickers are overlays inside the same root Box. The
 * helpers below keep their own focus flag, set through tvClickable, and use it to restyle
 * themselves.
 */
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
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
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
    tmdbId: Int,
    type: String,
    onPlay: (title: String, source: PlayerSource, season: Int?, episode: Int?, startPositionMs: Long, voiceName: String?) -> Unit,
    onNavigateToDetail: (Int, String) -> Unit,
    onPersonClick: (Int, String) -> Unit,
    onPlayTrailer: (url: String, title: String) -> Unit,
    onBack: () -> Unit,
    detailModel: TvDetailViewModel = hiltViewModel()
) {
    // Every view-model change recomposes from here, so the loading, error and detail branches
    // below always reflect one consistent snapshot.
    val uiState by detailModel.uiState.collectAsState()
    val context = LocalContext.current
    // Trailer picker visibility is kept only in this composition, unlike the source picker, whose
    // flag lives in the view model's uiState.
    var showTrailerPicker by remember { mutableStateOf(false) }
    // Held as a MutableState object rather than a delegated var so the same holder can be handed
    // to backdropDelayEffect and DetailContent, which both read or write it.
    val useOriginalBackdrop = remember { mutableStateOf(false) }
    // One requester is shared by DetailContent, which attaches it to the watch button, and by
    // focusPrimaryButton, which requests focus on it; the button must be composed before the
    // request can land.
    val primaryButton = remember { FocusRequester() }

    // Keyed on both tmdbId and type, so opening another title cancels the running load and starts
    // a new one.
    LaunchedEffect(tmdbId, type) {
        TvDetailLoader(detailModel, tmdbId, type, context)()
    }

    // The key handler is on the root Box, so back key events that the focused children do not
    // consume reach onBack.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GinBackground)
            .onKeyEvent(TvDetailBackKeyHandler(onBack)),
        contentAlignment = Alignment.TopStart
    ) {
        // Order matters: loading wins over an error, and an error wins over stale detail. If none
        // of the three applies, only the overlay dialogs can show.
        if (uiState.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = GinGold
            )
        } else if (uiState.error != null) {
            // The OK button in ErrorView runs the callback given here, which is onBack, so
            // dismissing an error leaves the screen.
            ErrorView(error = uiState.error!!, onRetry = onBack)
        } else if (uiState.detail != null) {
            val detail = uiState.detail!!
            // Keyed on detail.id only, so the backdrop effect restarts for a new title but not on
            // other state changes such as a favorite toggle.
            LaunchedEffect(detail.id) { backdropDelayEffect(useOriginalBackdrop) }
            // Move focus to the watch button whenever the title or its resume state changes
            LaunchedEffect(detail.id, uiState.canResume) { focusPrimaryButton(primaryButton) }
            // Season and episode reach playDirectOrFirst only for series; for a movie both become
            // null. The fifth argument (ResumeInfo) is accepted to match the signature but
            // ignored.
            val onPlayClick: (Boolean, Int?, Int?, Long, ResumeInfo?) -> Unit = { isTV, season, episode, startPositionMs, _ ->
                detailModel.playDirectOrFirst(startPositionMs, if (isTV) season else null, if (isTV) episode else null, onPlay)
            }
            // A null id from a collection or similar card does nothing instead of navigating.
            val onOpenMedia: (Int?, String) -> Unit = { id, mediaType -> if (id != null) onNavigateToDetail(id, mediaType) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 40.dp)
            ) {
                item {
                    // onResumeWatch turns the resume record into play arguments and uses a start
                    // position of 0 when there is none. onOpenSourcePicker passes resume data only
                    // when uiState.canResume is true, otherwise it starts at 0 with no season or
                    // episode. onWatch always starts from the beginning with no season or episode
                    // chosen.
                    DetailContent(
                        detail = detail,
                        useOriginalBackdrop = useOriginalBackdrop,
                        uiState = uiState,
                        resume = uiState.resume,
                        primaryButton = primaryButton,
                        onPlayClick = onPlayClick,
                        onResumeWatch = { isTV, resume, play -> play(isTV, resume?.season, resume?.episode, resume?.positionMs ?: 0L, resume) },
                        onOpenSourcePicker = {
                            val resume = uiState.resume?.takeIf { uiState.canResume }
                            detailModel.openSourcePicker(resume?.positionMs ?: 0L, resume?.season, resume?.episode)
                        },
                        onWatch = { onPlayClick(detail.isTV, null, null, 0L, null) },
                        onToggleFavorite = { detailModel.toggleFavorite(detail.id, type) },
                        onOpenTrailerPicker = { showTrailerPicker = true },
                        rezkaCtx = context,
                    )
                }
                // The seasons section exists only for series.
                if (detail.isTV) {
                    item {
                        // Picking an episode plays it in uiState.selectedSeason from position 0; a
                        // null episode is ignored.
                        SeasonsAndEpisodesItem(
                            detail = detail,
                            uiState = uiState,
                            onSeasonSelect = detailModel::selectSeason,
                            onEpisodeSelect = { ep -> if (ep != null) onPlayClick(true, uiState.selectedSeason, ep.episodeNumber, 0L, null) },
                        )
                    }
                }
                if (detail.castList.isNotEmpty()) {
                    // A cast entry without an id is not clickable through; a missing name is sent
                    // as an empty string.
                    item { CastItem(detail) { id, name -> if (id != null) onPersonClick(id, name ?: "") } }
                }
                if (detail.collectionParts.isNotEmpty()) {
                    item {
                        CollectionItem(
                            detail = detail,
                            onOpenMedia = onOpenMedia,
                        )
                    }
                }
                if (detail.similarList.isNotEmpty()) {
                    item { SimilarItem(detail, onOpenMedia) }
                }
            }
        }

        // Overlay dialogs
        if (uiState.showSourcePicker) {
            // Drawn after the content inside the same Box, so it covers whichever branch is
            // showing. It depends on the view model flag, not on detail being loaded.
            SourcePickerDialog(
                sources = uiState.sources,
                loading = uiState.sourcesLoading,
                onSelect = { source ->
                    detailModel.rememberSource(source)
                    detailModel.dismissSourcePicker()
                    detailModel.playDirectOrFirst(uiState.pendingStartPositionMs, null, null, onPlay)
                },
                onDismiss = detailModel::dismissSourcePicker
            )
        }

        // Both checks are needed: the flag can stay true while a reload has cleared detail.
        if (showTrailerPicker && uiState.detail != null) {
            val detail = uiState.detail!!
            TrailerPickerDialog(
                movieTitle = detail.displayTitle,
                options = trailerOptions(
                    displayTitle = detail.displayTitle,
                    origTitle = detail.origTitle,
                    displayYear = detail.displayYear,
                    trailerEmbedUrl = detail.trailerEmbedUrl,
                ),
                firstItem = remember { FocusRequester() },
                onPlayEmbed = onPlayTrailer,
                context = context,
                onDismiss = { showTrailerPicker = false }
            )
        }
    }
}

/* ── Runtime, quality and genres in one line ─────────────────────────────── */

@Composable
internal fun MetadataLine(detail: MovieDetail) {
    // Example: runtime 125, blank quality, genres Drama and Crime gives "125 мин.  •  4K / 1080p
    // •  Drama · Crime". A null or non-positive runtime is left out.
    val parts = mutableListOf<String>()
    detail.runtime?.takeIf { it > 0 }?.let { parts.add("$it мин.") }
    // A missing or blank quality string is replaced by the fixed "4K / 1080p" label, so this part
    // is always present.
    parts.add(detail.externalRatings?.quality?.takeIf { it.isNotBlank() } ?: "4K / 1080p")
    // At most the first four genres are shown, in their given order.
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
internal fun FocusableChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // The flag is set only by tvClickable's focus callback and drives the background and the
    // border below.
    val focused = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                if (selected) GinBronze else if (focused.value) Color.White.copy(0.20f) else Color.White.copy(0.10f)
            )
            .border(1.dp, if (focused.value) Color.White else Color.Transparent, RoundedCornerShape(20.dp))
            .tvClickable(onFocusChanged = { focused.value = it }, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        Text(text, color = Color.White, fontSize = 13.sp)
    }
}

/* ══════════════════════════════════════════════════════════════════════════
   EPISODE CARD
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
internal fun EpisodeCard(episode: Episode, selected: Boolean = false, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    // Keyed on airDate so the date is reformatted only when it changes. A null result hides the
    // date line entirely.
    val releaseInfo = remember(episode.airDate) { formatEpisodeAirDate(episode.airDate) }

    Column(
        modifier = Modifier
            .width(180.dp)
            .clip(shape)
            .background(if (selected) GinSurfaceAlt else GinSurface)
            .border(
                width = when {
                    // Focus gets the thickest ring, selection a thinner one; otherwise the zero
                    // width with EmptyBrush draws no ring.
                    focused.value -> 3.dp
                    selected -> 2.dp
                    else -> 0.dp
                },
                brush = if (focused.value || selected) GinGoldBrush else EmptyBrush,
                shape = shape
            )
            .tvClickable(onFocusChanged = { focused.value = it }, onClick = onClick)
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
            // Example: episode 3 named " Pilot " gives "3. Pilot". A blank name, or one equal to
            // "Серия 3" ignoring case, gives "Серия 3", so the number is not shown twice.
            val title = when {
                cleanName.isNullOrBlank() -> "Серия ${episode.episodeNumber}"
                cleanName.equals("Серия ${episode.episodeNumber}", ignoreCase = true) -> "Серия ${episode.episodeNumber}"
                else -> "${episode.episodeNumber}. $cleanName"
            }
            Text(title, color = Color.White, fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (releaseInfo != null) {
                Spacer(Modifier.height(3.dp))
                // Released episodes are shown in white semibold; upcoming ones in gray normal
                // weight.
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


/**
 * A focusable button row with an optional leading icon, styled in three states. Focus overrides
 * the primary style: a focused button is gold with a light gold border, an unfocused primary one
 * is bronze, and the rest are translucent white. When focused, icon and text switch to a dark tint
 * so they stand out on the gold fill. The caller's modifier is applied first, so sizing or a
 * focusRequester passed in goes on the outer, unclipped node.
 */
@Composable
internal fun ActionButton(
    text: String,
    icon: ImageVector?,
    isPrimary: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    Row(
        modifier = modifier
            .clip(shape)
            .background(when {
                focused.value -> GinGold
                isPrimary -> GinBronze
                else -> Color.White.copy(alpha = 0.12f)
            })
            .border(width = 2.dp, color = when {
                focused.value -> GinGoldLight
                else -> Color.Transparent
            }, shape = shape)
            .tvClickable(onFocusChanged = { focused.value = it }, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The spacer goes with the icon, so a button without an icon has no leading gap.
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

internal fun trailerOptions(
    displayTitle: String,
    origTitle: String?,
    displayYear: String?,
    trailerEmbedUrl: String?,
): List<TrailerOption> {
    // Only this first option carries trailerEmbedUrl; the other two pass null. The fourth argument
    // is composed query text built from the title, year and fixed keywords.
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
    // The order is fixed: dubbed, teaser, then English original. The picker receives exactly these
    // three entries every time.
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
    return options
}

/* ══════════════════════════════════════════════════════════════════════════
   RATINGS
   ══════════════════════════════════════════════════════════════════════════ */

@Composable
internal fun UnifiedRatingsRow(detail: MovieDetail) {
    val ratings = detail.externalRatings
    // The IMDb value falls back to voteAverage when externalRatings or its IMDb field is null. The
    // positive-value filter applies only to the fallback.
    val imdb = ratings?.imdbRating
        ?: detail.voteAverage?.takeIf { it > 0.0 }
    // Kinopoisk uses its own rating if positive, otherwise a positive voteAverage.
    val kinopoisk = ratings?.kinopoiskRating?.takeIf { it > 0.0 }
        ?: detail.voteAverage?.takeIf { it > 0.0 }?.let { it * 1.0 }
    // Falls back to whichever other rating is present
    val rezka = ratings?.rezkaRating?.takeIf { it > 0.0 }
        ?: kinopoisk
        ?: imdb
        ?: detail.voteAverage?.takeIf { it > 0.0 }

    // Example: with externalRatings null and voteAverage 7.3, all three badges show "7.3". With
    // voteAverage 0 and no external ratings, the row is empty.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (imdb != null) {
            // String.format without a locale uses the device default, so the decimal separator
            // follows the system locale, for example "7,3" on a Russian one.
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
    // The label and the value share one foreground color on a solid pill; the label is drawn
    // smaller but heavier than the number.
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
    // Fills the whole screen and centers the message and button in both directions.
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

internal fun pluralizeRu(count: Int, one: String, few: String, many: String): String {
    // Kotlin's % keeps the sign of the dividend, so any negative count yields non-positive
    // remainders and falls through to many. Zero also gives many.
    val mod10 = count % 10
    val mod100 = count % 100
    return when {
        // The teens are checked first because 11 to 14 would otherwise match the one or few rules
        // by their last digit. Examples: 1 and 21 give one, 3 and 104 give few, 11, 112 and 25
        // give many.
        mod100 in 11..19 -> many
        mod10 == 1 -> one
        mod10 in 2..4 -> few
        else -> many
    }
}
