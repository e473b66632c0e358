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
import cz.evnonex.cinema.data.model.MediaKind
import cz.evnonex.cinema.data.model.MovieDetail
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
    id: Int,
    title: String?,
    onPlayClick: (
        movieId: Int,
        detail: MovieDetail,
        seekMs: Long?,
        season: Int?,
        episode: Int?,
        title: String,
        t: String,
    ) -> Unit,
    onTrailerClick: (String, String) -> Unit,
    onOpenMedia: (String, String) -> Unit,
    onSourceSelected: ((id: Int, type: String) -> Unit)?,
    onBack: () -> Unit,
    viewModel: TvDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // The load runs again only when id or title changes. Recomposition alone does not reload.
    LaunchedEffect(id, title) { viewModel.load(id, title) }

    Box(Modifier.fillMaxSize().background(GinBackground)) {
        when {
            // Loading is checked first, so the spinner replaces any detail already held. When
            // neither loading nor detail is set, the box stays empty apart from the dialog.
            uiState.isLoading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center), color = GinGold,
            )
            uiState.detail != null -> {
                // uiState is a delegated property, so it cannot be smart-cast. The value is read
                // into a local here instead.
                val detail = uiState.detail!!
                val resume = uiState.resume
                // This is keyed by detail.id, so the flag starts false once per title and the next
                // effect flips it. The hero card then animates in on first show and again when a
                // different title loads, but not on ordinary recompositions.
                var cardVisible by remember(detail.id) { mutableStateOf(false) }
                LaunchedEffect(detail.id) { cardVisible = true }

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 32.dp),
                ) {
                    // ── Hero ──────────────────────────────────────────
                    item(key = "hero_${detail.id}") {
                        // clipToBounds keeps the sliding card and the cropped image from drawing
                        // past the 320 dp hero onto the items below.
                        Box(
                            modifier = Modifier.fillMaxWidth().height(320.dp).clipToBounds(),
                            contentAlignment = Alignment.BottomStart,
                        ) {
                            // The poster is used as the backdrop when no backdrop URL exists.
                            AsyncImage(
                                model = detail.backdropUrl ?: detail.posterUrl,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                            // The overlay runs from clear at the top, through 75% black at 55% of
                            // the height, to the page background at the bottom. This lets the hero
                            // blend into the list underneath.
                            Box(
                                modifier = Modifier.fillMaxSize().background(
                                    Brush.verticalGradient(
                                        0.0f to Color.Transparent,
                                        0.55f to Color.Black.copy(alpha = 0.75f),
                                        1.0f to GinBackground,
                                    )
                                )
                            )
                            // statusBarsPadding keeps the back button out of the status bar area
                            // at the top of the hero.
                            Row(
                                modifier = Modifier.fillMaxWidth().statusBarsPadding()
                                    .padding(horizontal = 4.dp, vertical = 4.dp)
                                    .align(Alignment.TopStart),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                IconButton(onClick = onBack) {
                                    Icon(Icons.Default.ArrowBack, "Назад", tint = Color.White)
                                }
                            }
                            // The card fades in over 700 ms while sliding up from a quarter of its
                            // own height below its final place. For a row about 185 dp tall, that
                            // starts about 46 dp lower.
                            AnimatedVisibility(
                                visible = cardVisible,
                                enter = fadeIn(tween(700)) + slideInVertically(
                                    tween(700, easing = EaseOutCubic)
                                ) { it / 4 },
                            ) {
                                Row(
                                    modifier = Modifier.padding(
                                        start = 16.dp, end = 16.dp, bottom = 20.dp
                                    ),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                                    verticalAlignment = Alignment.Bottom,
                                ) {
                                    Card(
                                        modifier = Modifier.width(110.dp).height(165.dp),
                                        colors = CardDefaults.cardColors(containerColor = GinSurface),
                                        shape = RoundedCornerShape(8.dp),
                                    ) {
                                        AsyncImage(
                                            model = detail.posterUrl,
                                            contentDescription = detail.title,
                                            contentScale = ContentScale.Crop,
                                            modifier = Modifier.fillMaxSize(),
                                        )
                                    }
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        verticalArrangement = Arrangement.spacedBy(6.dp),
                                    ) {
                                        Text(
                                            text = detail.title,
                                            color = Color.White, fontSize = 20.sp,
                                            fontWeight = FontWeight.ExtraBold,
                                            overflow = TextOverflow.Ellipsis, maxLines = 3,
                                        )
                                        PhoneRatingsRow(detail = detail)
                                        if (detail.year != null)
                                            Text(
                                                text = detail.year,
                                                color = Color.White.copy(alpha = 0.7f),
                                                fontSize = 12.sp,
                                            )
                                        // At most three genres are joined, so ["Драма", "Комедия",
                                        // "Триллер", "Ужасы"] shows "Драма • Комедия • Триллер".
                                        if (detail.genres.isNotEmpty())
                                            Text(
                                                text = detail.genres.take(3).joinToString(" • "),
                                                color = GinGoldLight, fontSize = 12.sp,
                                                overflow = TextOverflow.Ellipsis, maxLines = 2,
                                            )
                                    }
                                }
                            }
                        }
                    }

                    // ── Info ──────────────────────────────────────────
                    item(key = "info_${detail.id}") {
                        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                            // An overview that holds only whitespace is hidden like an empty one.
                            if (detail.overview.isNotBlank())
                                Text(
                                    text = detail.overview, color = Color.White, fontSize = 14.sp,
                                    maxLines = 4, overflow = TextOverflow.Ellipsis,
                                )
                            // The credits row is added only when at least one of director, country
                            // or runtime is known.
                            if (detail.director != null || detail.country != null || detail.runtime != null) {
                                Row(
                                    modifier = Modifier.padding(top = 8.dp),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                                ) {
                                    detail.director?.let {
                                        Column {
                                            Text(text = "Режиссёр", color = Color.White.copy(alpha = 0.5f), fontSize = 10.sp)
                                            Text(text = it, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                        }
                                    }
                                    detail.country?.let {
                                        Column {
                                            Text(text = "Страна", color = Color.White.copy(alpha = 0.5f), fontSize = 10.sp)
                                            Text(text = it, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                        }
                                    }
                                    detail.runtime?.let {
                                        Column {
                                            Text(text = "Время", color = Color.White.copy(alpha = 0.5f), fontSize = 10.sp)
                                            Text(text = "$it мин.", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                        }
                                    }
                                }
                            }
                            if (detail.withHd) {
                                Text(
                                    text = "HD",
                                    modifier = Modifier.padding(top = 6.dp)
                                        .background(GinBronze, RoundedCornerShape(4.dp))
                                        .padding(
                                            horizontal = 8.dp, vertical = 2.dp
                                        ),
                                    color = GinBackground,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                            }
                            Spacer(Modifier.height(16.dp))
                            // The class name sent to the source picker depends only on whether the
                            // media is a series.
                            val className =
                                if (detail.media == MediaKind.SERIES) "watchSeries" else "watch"
                            // For a series the episode to offer is the first unwatched one in the
                            // active season. It falls back to resume.episode when there is no
                            // active season, that season is not in the list, or every episode in
                            // it is watched. For other media it is null.
                            val episode = if (detail.media == MediaKind.SERIES) {
                                resume?.activeSeason?.let { s ->
                                    resume.seasons.firstOrNull { it.season == s }?.episodes
                                        ?.find { !it.watched }?.episode
                                } ?: resume?.episode
                            } else null

                            // A series counts as available only when an episode was resolved,
                            // hasHdRezkaFirst.second is true and an active season is set. Other
                            // media depend on hasHdRezkaFirst.second alone. When it is false, the
                            // single highlighted button gives way to a plain play button plus the
                            // synchronous option.
                            val isAvailable = if (detail.media == MediaKind.SERIES)
                                episode != null &&
                                    uiState.hasHdRezkaFirst.second &&
                                    resume?.activeSeason != null
                            else uiState.hasHdRezkaFirst.second
                            if (isAvailable) {
                                // "Продолжить" appears only when hasProgress is exactly true. A
                                // null resume falls through to "Смотреть".
                                val label = if (resume?.hasProgress == true)
                                    "▶ Продолжить"
                                else "▶ Смотреть"
                                WideButton(
                                    text = label,
                                    icon = Icons.Default.PlayArrow,
                                    highlighted = true,
                                    onClick = {
                                        viewModel.openSourcePicker(
                                            onPlayClick, className, episode, false, context
                                        )
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            } else {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    WideButton(
                                        text = "Смотреть",
                                        icon = Icons.Default.PlayArrow,
                                        highlighted = false,
                                        modifier = Modifier.weight(1f),
                                        onClick = {
                                            viewModel.openSourcePicker(
                                                onPlayClick, className, episode, false, context
                                            )
                                        },
                                    )
                                    // The synchronous option passes the id as a string and the
                                    // media kind by its enum name.
                                    WideButton(
                                        text = "Синхронный",
                                        icon = null,
                                        onClick = {
                                            onOpenMedia(
                                                detail.id.toString(),
                                                detail.media.name
                                            )
                                        },
                                        modifier = Modifier.weight(1f),
                                    )
                                }
                            }

                            // An explicit trailer URL wins. Otherwise a YouTube watch URL is built
                            // from trailerKey, and with neither present the trailer button is
                            // hidden.
                            val trailerUrl = detail.trailerUrl
                                ?: detail.trailerKey?.let {
                                    "https://www.youtube.com/watch?v=$it"
                                }
                            if (trailerUrl != null) {
                                Spacer(Modifier.height(10.dp))
                                WideButton(
                                    text = "Трейлер",
                                    icon = null,
                                    onClick = {
                                        onTrailerClick(trailerUrl, "${detail.title} — Трейлер")
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                        }
                    }

                    // ── Episodes ──────────────────────────────────────
                    if (detail.media == MediaKind.SERIES &&
                        resume?.seasons?.isNotEmpty() == true
                    ) {
                        item(key = "episodes_${detail.id}") {
                            Column(
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                            ) {
                                Text(
                                    text = "Серии",
                                    color = Color.White, fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                Spacer(Modifier.height(8.dp))

                                // Выбор сезона
                                LazyRow(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    contentPadding = PaddingValues(horizontal = 4.dp),
                                ) {
                                    items(resume.seasons) { seasonResume ->
                                        SeasonChip(
                                            season = seasonResume.season,
                                            selected = resume.activeSeason ==
                                                    seasonResume.season,
                                            onClick = {
                                                val newEpisodes = resume.seasons
                                                    .find {
                                                        it.season == seasonResume.season
                                                    }
                                                    ?.episodes.orEmpty()
                                                val hasFull2160 =
                                                    newEpisodes.any { it.hasFull2160 }
                                                val hasHdRezka = !hasFull2160 &&
                                                        newEpisodes.any { it.hasHdRezka }
                                                viewModel.updateSeasonState(
                                                    activeSeason = seasonResume.season,
                                                    tab = "episodes",
                                                    hasFull2160 = hasFull2160,
                                                    hasHdRezka = hasHdRezka,
                                                )
                                            },
                                        )
                                    }
                                }

                                Spacer(Modifier.height(8.dp))

                                // Список серий текущего сезона
                                val activeSeason =
                                    resume.activeSeason ?: resume.seasons.first().season
                                val currentEpisodes =
                                    resume.seasons.find { it.season == activeSeason }
                                        ?.episodes.orEmpty()
                                LazyRow(
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    contentPadding = PaddingValues(horizontal = 4.dp),
                                ) {
                                    // Episode cards always request "watchSeries" with
                                    // forceFake2160 off. The highlighted card is the one matching
                                    // resume.episode, not necessarily the one that the play button
                                    // would pick.
                                    items(currentEpisodes) { ep ->
                                        EpisodeCard(
                                            episode = ep,
                                            selected = resume.episode == ep.episode,
                                            onClick = {
                                                viewModel.openSourcePicker(
                                                    onPlayClick = onPlayClick,
                                                    className = "watchSeries",
                                                    episode = ep.episode,
                                                    forceFake2160 = false,
                                                    context = context,
                                                )
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Диалог выбора источника
        if (uiState.showSourcePicker) {
            val sources = uiState.sources
            val isLoading = uiState.sourcesLoading
            SourcePickerDialog(
                sources = sources,
                isLoading = isLoading,
                onSourceSelected = { source ->
                    viewModel.selectSource(source, uiState, onPlayClick)
                },
                onDismiss = viewModel::dismissSourcePicker,
            )
        }
    }
}

// ── Вспомогательные composable ────────────────────────────────────────────────

@Composable
fun PhoneRatingsRow(detail: MovieDetail) {
    val ratings = detail.externalRatings
    // An IMDb value from externalRatings is shown whenever it is present. Otherwise voteAverage
    // stands in, but only when it is above zero.
    val imdb = ratings?.imdbRating ?: detail.voteAverage?.takeIf { it > 0 }
    // Kinopoisk uses its own rating only when it is above zero, otherwise voteAverage above zero.
    // With no external ratings and voteAverage 7.4, both the IMDb and КП badges read "7.4".
    val kp = ratings?.kinopoiskRating?.takeIf { it > 0 }
        ?: detail.voteAverage?.takeIf { it > 0 }?.toDouble()?.times(1.0)
    // The HDRezka badge falls back through kp, then imdb, then voteAverage. So with only
    // voteAverage = 7.4 known, all three badges show "7.4". With nothing above zero, no badge at
    // all is drawn.
    val rezka =
        ratings?.rezkaRating?.takeIf { it > 0 }
            ?: kp
            ?: imdb
            ?: detail.voteAverage?.takeIf { it > 0 }
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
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
    val bg = if (selected) GinGold else GinSurface
    val fg = if (selected) GinBackground else Color.White
    val border = if (selected) GinGoldLight else GinBronze
    // As in WideButton, padding is applied last, so the border and click area wrap the padded
    // text.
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
    // Formatting reruns only when airDate changes. A null result hides the date line.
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
        AsyncImage(
            model = episode.stillUrl,
            contentDescription = episode.name,
            modifier = Modifier.fillMaxWidth().height(90.dp),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
            // Blank names, and names that only repeat "Серия N" in any case, collapse to "Серия
            // N". This avoids labels like "3. Серия 3". For example, episode 1 named " Пилот "
            // gives "1. Пилот", episode 2 named "серия 2" gives "Серия 2", and a null name gives
            // "Серия N".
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
                // Episodes that have not aired yet get a grey, normal-weight date. Aired episodes
                // get white and semibold.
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

@Composable
fun WideButton(
    text: String,
    icon: ImageVector?,
    highlighted: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onClick: () -> Unit,
) {
    val bg = if (highlighted) GinBronze else Color.White.copy(alpha = 0.12f)
    val borderColor = if (highlighted) GinGold else Color.Transparent
    // Clip comes before background so the fill follows the rounded corners. Padding comes last, so
    // it sits inside the bordered and clickable area.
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
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = if (highlighted) GinGoldLight else Color.White,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = text, color = Color.White, fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold, maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
