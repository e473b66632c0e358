/*
 * Renders the header of the TV detail screen as one lazy-list item: a 560dp box that stacks a
 * backdrop image, two gradients fading it into GinBackground, and a row holding the poster and a
 * text column. The column shows a title line (year, plus season and episode counts for series),
 * then a tagline or original title, ratings, metadata, action buttons and an overview. Which
 * button layout appears depends on uiState.canResume together with a non-null resume. Every action
 * except HDRezka goes to a caller callback; HDRezka starts an intent or a search directly from
 * rezkaCtx.
 */
package cz.evnonex.cinema.ui.tv.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.RezkaMirror
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinSand

// ── Контент детального экрана ────────────────────────────

@Composable
internal fun LazyItemScope.DetailContent(
    detail: MovieDetail,
    useOriginalBackdrop: MutableState<Boolean>,
    uiState: TvDetailViewModel.UiState,
    resume: ResumeInfo?,
    primaryButton: FocusRequester,
    onPlayClick: (isTV: Boolean, season: Int?, episode: Int?, startPositionMs: Long, resume: ResumeInfo?) -> Unit,
    onResumeWatch: (isTV: Boolean, resume: ResumeInfo?, onPlayClick: (Boolean, Int?, Int?, Long, ResumeInfo?) -> Unit) -> Unit,
    onOpenSourcePicker: () -> Unit,
    onWatch: () -> Unit,
    onToggleFavorite: () -> Unit,
    onOpenTrailerPicker: () -> Unit,
    rezkaCtx: Context,
) {
    // Box draws its children in order, so the backdrop comes first, the two gradients go over it,
    // and the content row closing the Box goes on top. The fixed 560dp height minus the row's 54dp
    // top and 20dp bottom padding leaves 486dp, which fits the 430dp poster.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(560.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Фоновый backdrop
        AsyncImage(
            model = if (useOriginalBackdrop.value) {
                // Fallback chain for the original backdrop: if backdropUrlOriginal is null, use
                // backdropUrl; if both are null, use the poster, so the image area is only empty
                // when all three are null.
                detail.backdropUrlOriginal ?: detail.backdropUrl ?: detail.posterUrl
            } else {
                // The default path skips the original-size URL entirely and uses the same
                // backdrop-then-poster fallback.
                detail.backdropUrl ?: detail.posterUrl
            },
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Горизонтальный градиент — цвет фона слева, прозрачный справа
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            GinBackground,
                            GinBackground.copy(alpha = 0.92f),
                            GinBackground.copy(alpha = 0.65f),
                            Color.Transparent,
                        ),
                    ),
                ),
        )

        // Вертикальный градиент к нижнему краю
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            GinBackground.copy(alpha = 0.8f),
                            GinBackground,
                        ),
                    ),
                ),
        )

    // This row is the last child of the Box, so it sits above both gradients. Its 44dp side
    // padding keeps the poster off the screen edges.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 44.dp, end = 44.dp, top = 54.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
    ) {

        // FillBounds stretches the poster to exactly 280x430 without keeping its aspect ratio. The
        // clip and the border use the same 14dp rounded shape so the faint outline follows the
        // rounded corners.
        AsyncImage(
            model = detail.posterUrl,
            contentDescription = detail.displayTitle,
            modifier = Modifier
                .width(280.dp)
                .height(430.dp)
                .clip(RoundedCornerShape(14.dp))
                .border(
                    width = 1.dp,
                    color = Color.White.copy(alpha = 0.15f),
                    shape = RoundedCornerShape(14.dp),
                ),
            contentScale = ContentScale.FillBounds,
            alignment = Alignment.TopCenter,
        )

        // Fixed gap between the poster and the text column.
        Spacer(Modifier.width(36.dp))

        // weight(1f) gives the column all row width left after the 280dp poster, the 36dp spacer
        // and the 88dp of horizontal padding.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // Заголовок
            val titleWithYear = buildString {
                append(detail.displayTitle)
                if (detail.isTV) {
                    // Only seasons numbered above zero count, so a season 0 entry adds nothing to
                    // either total. For example, seasons 0 (3 eps), 1 (10 eps) and 2 (8 eps) give
                    // seasonCount 2 and totalEpisodes 18.
                    val realSeasons = detail.seasons.filter { it.seasonNumber > 0 }
                    val seasonCount = realSeasons.size
                    val totalEpisodes = realSeasons.sumOf { it.episodeCount }
                    val parts = mutableListOf<String>()
                    // Each part is added only when its count is positive. The noun form after the
                    // number comes from pluralizeRu with its three word forms.
                    if (seasonCount > 0) parts += "$seasonCount ${pluralizeRu(seasonCount, "сезон", "сезона", "сезонов")}"
                    if (totalEpisodes > 0) parts += "$totalEpisodes ${pluralizeRu(totalEpisodes, "серия", "серии", "серий")}"
                    val inside = parts.filter { it.isNotBlank() }.joinToString(", ")
                    // The year comes from displayYear, and from year only when displayYear is
                    // blank.
                    val y = detail.displayYear.ifBlank { detail.year }
                    when {
                        // Three layouts: "Title (2020, 2 сезона, 18 серий)" when both year and
                        // counts exist, counts alone in parentheses, or year alone. With neither,
                        // the bare title is shown.
                        inside.isNotBlank() && y.isNotBlank() -> append(" ($y, $inside)")
                        inside.isNotBlank() -> append(" ($inside)")
                        y.isNotBlank() -> append(" ($y)")
                    }
                } else {
                    // Films never show counts, only the year in parentheses when one is available.
                    val y = detail.displayYear.ifBlank { detail.year }
                    if (y.isNotBlank()) append(" ($y)")
                }
            }
            // Two lines at most; a long title is ellipsized, which can cut off the appended year
            // and counts.
            Text(
                text = titleWithYear,
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )

            // Слоган / оригинальное название
            val tagline = detail.tagline
            // A non-blank tagline takes precedence. The original title is shown only when there is
            // no tagline, and only when it is non-blank and differs from displayTitle, so an
            // identical title is never printed twice.
            if (!tagline.isNullOrBlank()) {
                Text(
                    text = tagline,
                    color = GinSand,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 3.dp),
                )
            } else if (detail.origTitle.isNotBlank() && detail.origTitle != detail.displayTitle) {
                Text(
                    text = detail.origTitle,
                    color = GinSand.copy(alpha = 0.8f),
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 3.dp),
                )
            }

            Spacer(Modifier.height(8.dp))

            // Рейтинги
            UnifiedRatingsRow(detail = detail)

            Spacer(Modifier.height(8.dp))

            // Строка метаданных
            MetadataLine(detail = detail)

            Spacer(Modifier.height(14.dp))

            // Кнопки действий
            when {
                // Есть прогресс → две кнопки: Продолжить и Источники
                // Resume needs both the flag and a resume record.
                uiState.canResume && resume != null -> {
                    // Example label for a series: "Продолжить просмотр · S2 E5 · " followed by
                    // positionLabel. The S/E part appears only for TV when both season and episode
                    // are non-null; positionLabel is always appended.
                    val resumeLabel = buildString {
                        append("Продолжить просмотр")
                        if (detail.isTV && resume.season != null && resume.episode != null) {
                            append(" · S${resume.season} E${resume.episode}")
                        }
                        append(" · ${resume.positionLabel}")
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // weight(1f) makes the resume button take whatever width remains after
                        // "Источники". This composable never calls onPlayClick itself; it hands it
                        // to onResumeWatch, which decides how to start playback from the resume
                        // record.
                        ActionButton(
                            text = resumeLabel,
                            icon = Icons.Default.PlayArrow,
                            isPrimary = true,
                            modifier = Modifier
                                .weight(1f)
                                .focusRequester(primaryButton),
                            onClick = { onResumeWatch(detail.isTV, resume, onPlayClick) },
                        )
                        // No weight here, so the source picker keeps its natural width beside the
                        // stretched resume button.
                        ActionButton(
                            text = "Источники",
                            icon = Icons.Default.Layers,
                            onClick = onOpenSourcePicker,
                        )
                    }
                    // The secondary row below scrolls horizontally, so the buttons can extend past
                    // the column width instead of being squeezed.
                    Spacer(Modifier.height(8.dp))
                    // Второй ряд: вспомогательные действия
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Restarting from the beginning uses onWatch, the same callback as the
                        // "Просмотр" button in the no-resume layout.
                        ActionButton(
                            text = "С начала",
                            icon = Icons.Default.Replay,
                            onClick = onWatch,
                        )
                        // Label and icon are read from uiState.isFavorite. The button changes only
                        // after the caller's state updates following onToggleFavorite.
                        ActionButton(
                            text = if (uiState.isFavorite) "В избранном" else "В избранное",
                            icon = if (uiState.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            onClick = onToggleFavorite,
                        )
                        // The trailer button only opens the caller's picker; it selects nothing
                        // here.
                        ActionButton(
                            text = "Трейлер",
                            icon = Icons.Default.Movie,
                            onClick = onOpenTrailerPicker,
                        )
                        // Without hdrezkaId the mirror is searched by title and year. Trailing slashes are trimmed from
                        // the base so "$base/video/" has exactly one slash. FLAG_ACTIVITY_NEW_TASK
                        // is required when rezkaCtx is not an Activity context. CATEGORY_BROWSABLE
                        // limits resolution to activities that accept browsable links.
                        ActionButton(
                            text = "HDRezka",
                            icon = Icons.Default.OpenInBrowser,
                            onClick = { val vid = detail.ids.hdrezkaId; if (vid != null) { val base = RezkaMirror.getBaseUrl(rezkaCtx).trimEnd('/'); rezkaCtx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$base/video/$vid.html")).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } else RezkaSearchAction(rezkaCtx, detail)() },
                        )
                    }
                }

                // Нет прогресса → одна главная кнопка + вспомогательные
                else -> {
                    // This branch runs when canResume is false or resume is null, and puts all
                    // actions in one horizontally scrollable row.
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Watch is highlighted only when nothing can be resumed, so at most one of
                        // Watch and Resume carries the bronze fill.
                        // primaryButton is attached here only when canResume is false.
                        ActionButton(
                            text = if (uiState.canResume && resume != null) "С начала" else "Просмотр",
                            icon = if (uiState.canResume && resume != null) Icons.Default.Replay else Icons.Default.PlayArrow,
                            isPrimary = !uiState.canResume,
                            modifier = if (!uiState.canResume) Modifier.focusRequester(primaryButton) else Modifier,
                            onClick = onWatch,
                        )
                        // Источники всегда рядом
                        if (!uiState.canResume || resume == null) {
                            ActionButton(
                                text = "Источники",
                                icon = Icons.Default.Layers,
                                onClick = onOpenSourcePicker,
                            )
                        }
                        // Same favorite toggle as in the resume layout, driven by
                        // uiState.isFavorite.
                        ActionButton(
                            text = if (uiState.isFavorite) "В избранном" else "В избранное",
                            icon = if (uiState.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            onClick = onToggleFavorite,
                        )
                        // Same trailer picker callback as in the resume layout.
                        ActionButton(
                            text = "Трейлер",
                            icon = Icons.Default.Movie,
                            onClick = onOpenTrailerPicker,
                        )
                        // Same launch logic as the HDRezka button in the resume layout, so a
                        // change to one should be made to both. With an hdrezkaId it opens
                        // base/video/id.html; without one it builds a RezkaSearchAction and
                        // invokes it at once.
                        ActionButton(
                            text = "HDRezka",
                            icon = Icons.Default.OpenInBrowser,
                            onClick = { val vid = detail.ids.hdrezkaId; if (vid != null) { val base = RezkaMirror.getBaseUrl(rezkaCtx).trimEnd('/'); rezkaCtx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$base/video/$vid.html")).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } else RezkaSearchAction(rezkaCtx, detail)() },
                        )
                    }
                }
            }

            // The overview shows only when it is non-null and non-blank. The spacer is inside the
            // let, so no empty gap is left when it is missing.
            detail.overview?.takeIf { it.isNotBlank() }?.let { ov ->
                Spacer(Modifier.height(12.dp))
                // Capped at four lines so a long description cannot push past the fixed-height
                // header; extra text is ellipsized.
                Text(
                    text = ov,
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
    } // Box (wrapping backdrop)
}
