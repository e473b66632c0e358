/*
 * Renders the top of the phone detail screen as lazy-list content. DetailHeroItem draws the
 * backdrop banner with a back button. detailActionsItem adds one item below it with the poster,
 * title, overview, ratings and action buttons. The buttons read the TvDetailViewModel UiState to
 * choose between a resume layout and a fresh-play layout. Their click handlers are separate action
 * classes, kept with remember, which end either in onPlayClick or in a view-model call such as
 * playDirectOrFirst, openSourcePicker or toggleFavorite.
 */
package cz.evnonex.cinema.ui.phone.detail

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.ui.tv.detail.RezkaOrigTitleSearchAction
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinSand

/**
 * The hero backdrop banner at the top of the phone detail screen.
 */
internal class DetailHeroItem(
    private val detail: MovieDetail,
    private val onBack: () -> Unit,
    private val useOriginalBackdrop: MutableState<Boolean>,
) {
    /**
     * Draws a 180dp banner. Children of the Box are stacked in order: backdrop image, then
     * gradient, then back button, so each later child draws over the earlier ones.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier.fillMaxWidth().height(180.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // No image is drawn when backdropUrl is null or blank; the gradient and button still
            // show over an empty box.
            detail.backdropUrl?.takeIf(String::isNotBlank)?.let { original ->
                val large = detail.backdropUrlOriginal ?: detail.backdropUrl
                // useOriginalBackdrop chooses the URL. When it is true, backdropUrlOriginal is
                // used, or backdropUrl if that is null. When it is false, the non-blank
                // backdropUrl is used.
                AsyncImage(
                    model = if (useOriginalBackdrop.value) large else original,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The gradient runs from translucent black at the top to solid GinBackground at the
            // bottom, so the banner fades into the page background below it.
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.3f),
                            GinBackground.copy(alpha = 0.85f),
                            GinBackground,
                        )
                    )
                )
            )
            // The button is the last child, so it sits above the gradient and receives taps.
            IconButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
            ) {
                // Draws the default-set ArrowBack vector with Назад as its accessibility description,
                // no modifier and a fixed white tint, so it does not pick up the surrounding content
                // color.
                Icon(Icons.Default.ArrowBack, contentDescription = "Назад", tint = Color.White)
            }
        }
    }
}


// ─── Header: poster + meta + buttons ─────────────────────────────────────────

internal fun LazyListScope.detailActionsItem(
    detail: MovieDetail,
    resume: ResumeInfo?,
    viewModel: TvDetailViewModel,
    uiState: State<TvDetailViewModel.UiState>,
    onPlayClick: (
        source: PlayerSource,
        season: Int?,
        episode: Int?,
        positionMs: Long?,
        title: String?,
        year: String?,
        voiceName: String?,
    ) -> Unit,
    rezkaContext: Context,
    tmdbId: Int,
    type: String,
    onTrailerClick: (embedUrl: String, title: String) -> Unit,
) {
    // Everything in this function is emitted as one lazy item, so the whole header scrolls as a
    // single block.
    item {
        // The negative offset moves the column up 40dp into the bottom of the hero banner. Offset
        // changes only where the column is placed, not its measured height, so the items after it
        // are laid out as if it were not moved.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .offset(y = (-40).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Poster + text column in a Row
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                // FillBounds stretches the poster to exactly 115 by 172dp whatever the image's
                // aspect ratio. The clip comes before the border so both use the same rounded 8dp
                // corners.
                AsyncImage(
                    model = detail.posterUrl,
                    contentDescription = detail.displayTitle,
                    modifier = Modifier
                        .width(115.dp)
                        .height(172.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.FillBounds,
                )
                // The 14dp gap sits between the poster and the text column.
                Spacer(modifier = Modifier.width(14.dp))
                // weight(1f) gives the text column all the row width left after the poster and
                // spacer. Bottom arrangement, together with the Row's bottom alignment, lines the
                // text up with the poster's lower edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Title + Year
                    val titleText = buildString {
                        // The suffix uses displayYear if it is not blank, otherwise year. If both
                        // are null or blank, the title has no parenthesised part.
                        append(detail.displayTitle)
                        if (!detail.displayYear.isNullOrBlank()) append(" (${detail.displayYear})")
                        else if (!detail.year.isNullOrBlank()) append(" (${detail.year})")
                    }
                    // Up to three lines allow long titles to wrap before they are cut with an
                    // ellipsis.
                    Text(
                        text = titleText,
                        color = Color.White,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Tagline (or original title)
                    if (!detail.tagline.isNullOrBlank()) {
                        // A tagline takes priority. The original title is shown only when there is
                        // no tagline and it differs from displayTitle, so the same text never
                        // appears twice.
                        Text(
                            text = detail.tagline!!,
                            color = GinSand,
                            fontSize = 12.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(top = 2.dp),
                        )
                    } else if (!detail.origTitle.isNullOrBlank() && detail.origTitle != detail.displayTitle) {
                        Text(
                            text = detail.origTitle,
                            color = GinSand.copy(alpha = 0.8f),
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(top = 2.dp),
                        )
                    }
                }
            }

            // Overview — full width below both columns
            // An overview that holds only whitespace is hidden like an empty one.
            detail.overview?.takeIf { it.isNotBlank() }?.let { overview ->
                Spacer(modifier = Modifier.height(14.dp))
                Text(
                    text = overview,
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                )
            }

            // Ratings come after the overview and are always shown, whether or not there is an
            // overview.
            Spacer(modifier = Modifier.height(10.dp))
            PhoneRatingsRow(detail)

            Spacer(modifier = Modifier.height(14.dp))

            // Reading uiState.value during composition makes this item recompose when the UI state
            // changes.
            val ui = uiState.value
            // The resume layout needs both canResume and a non-null resume. If either is missing,
            // the plain play buttons below are shown.
            if (ui.canResume && resume != null) {
                // Example: for a TV item with season 2 and episode 5, the label reads as the base
                // text followed by " · S2 E5 · " and the positionLabel. For a movie, or if season
                // or episode is null, the S/E part is left out.
                val resumeLabel = buildString {
                    append("Продолжить просмотр")
                    if (detail.isTV && resume.season != null && resume.episode != null) {
                        append(" · S${resume.season} E${resume.episode}")
                    }
                    append(" · ${resume.positionLabel}")
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The remember keys hold the State object, not its value, so the lambda reads
                    // uiState.value at click time.
                    WideButton(
                        label = resumeLabel,
                        icon = Icons.Default.PlayArrow,
                        isPrimary = true,
                        modifier = Modifier.weight(1f),
                        onClick = remember(resume, uiState, onPlayClick, detail, viewModel) {
                            // Plays the saved source at the saved position when one can be
                            // resolved, and otherwise lets the view model choose a source.
                            ResumeSourceAction(resume, onPlayClick, detail, viewModel, uiState)
                        },
                    )
                    // Opens the source picker with the saved position, season and episode, so a
                    // source chosen there continues from the resume point.
                    WideButton(
                        label = "Источники",
                        icon = Icons.Default.Layers,
                        isPrimary = false,
                        modifier = Modifier.wrapContentWidth(),
                        onClick = remember(viewModel, resume) { { viewModel.openSourcePicker(resume.positionMs, resume.season, resume.episode) } },
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                WideButton(
                    label = "С начала",
                    icon = Icons.Default.Replay,
                    isPrimary = false,
                    // Playback starts at 0, not at the saved position. Playback still
                    // targets the resumed episode, not the first one.
                    onClick = remember(viewModel, detail, resume, uiState, onPlayClick) {
                        ResumeEpisodeAction(viewModel, detail, resume, uiState, onPlayClick)
                    },
                )
            } else {
                // With no resume data, both buttons start from position 0 with no season or
                // episode.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    WideButton(
                        label = "Просмотр",
                        icon = Icons.Default.PlayArrow,
                        isPrimary = true,
                        modifier = Modifier.weight(1f),
                        // The view model picks the source (the selected one, else the best match)
                        // and hands it on from the start.
                        onClick = remember(viewModel, detail, uiState, onPlayClick) { {
                            // Passing null season and episode leaves the view model to decide
                            // which episode applies. PlayDirectCallback adds the title and year
                            // before calling onPlayClick.
                            viewModel.playDirectOrFirst(0L, null, null, PlayDirectCallback(onPlayClick, detail))
                        } },
                    )
                    // Opens the picker from the start with no episode context. This mirrors the
                    // play button next to it.
                    WideButton(
                        label = "Источники",
                        icon = Icons.Default.Layers,
                        isPrimary = false,
                        modifier = Modifier.wrapContentWidth(),
                        onClick = remember(viewModel, detail, uiState) { { viewModel.openSourcePicker(0L, null, null) } },
                    )
                }
            }

            // Row: В избранное + Трейлер (рядом)
            Spacer(modifier = Modifier.height(8.dp))
            // Favourites and trailer share one row, with each button in a weighted box. The
            // trailer box is only added when an embed URL exists.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // The label and icon both read isFavorite, so after toggleFavorite updates the
                    // state, both change together on recomposition.
                    WideButton(
                        label = if (uiState.value.isFavorite) "В избранном" else "В избранное",
                        icon = if (uiState.value.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        isPrimary = false,
                        onClick = remember(viewModel, tmdbId, type) { { viewModel.toggleFavorite(tmdbId, type) } },
                    )
                }
                // Copying the property into a local val lets the null check smart-cast it, so the
                // click lambda captures a non-null String.
                val trailerEmbedUrl = detail.trailerEmbedUrl
                if (trailerEmbedUrl != null) {
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        WideButton(
                            label = "Трейлер",
                            icon = Icons.Default.Movie,
                            isPrimary = false,
                            onClick = remember(onTrailerClick, trailerEmbedUrl, detail) { { onTrailerClick(trailerEmbedUrl, detail.displayTitle) } },
                        )
                    }
                }
            }

            // HDRezka button
            Spacer(modifier = Modifier.height(8.dp))
            // The button is always shown, whether or not the item has an original title.
            WideButton(
                label = "HDRezka",
                icon = Icons.Default.OpenInBrowser,
                isPrimary = false,
                // rezkaContext is an Android Context used to open the browser. The search uses the
                // original title unless it is blank, with the display year.
                onClick = remember(rezkaContext, detail) {
                    RezkaOrigTitleSearchAction(detail, rezkaContext)
                },
            )
        }
    }
}
