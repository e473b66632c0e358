/*
 * Builds the detail screen's lazy list as a function object: invoking it with a list scope appends
 * the hero, then the actions, then optional sections for episodes, collection parts, cast and
 * similar titles. Each optional section is gated on its own data, and every section reads the same
 * detail and shares the callbacks passed in.
 */
package cz.evnonex.cinema.ui.phone.detail

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

/**
 * Holding every input as a field lets one instance be passed wherever a LazyListScope builder
 * lambda is expected.
 */
internal class DetailScreenItems(
    val detail: MovieDetail,
    val onBack: () -> Unit,
    val useOriginalBackdrop: MutableState<Boolean>,
    val info: ResumeInfo?,
    val viewModel: TvDetailViewModel,
    val state: State<TvDetailViewModel.UiState>,
    val onPlay: (PlayerSource, Int?, Int?, Long?, String?, String?, String?) -> Unit,
    val context: Context,
    val tmdbId: Int,
    val type: String,
    val onTrailerClick: (String, String) -> Unit,
    val onOpenMedia: (Int, String) -> Unit,
    val onActorClick: (Int, String) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * The order of calls here is the order on screen, and the hero item is added unconditionally.
     */
    override fun invoke(scope: LazyListScope) {
        // ── Hero ──────────────────────────────────────────
        scope.item { DetailHeroItem(detail, onBack, useOriginalBackdrop)(this) }
        // This one adds its own item.
        scope.detailActionsItem(detail, info, viewModel, state, onPlay, context, tmdbId, type, onTrailerClick)
        // ── Episodes ──────────────────────────────────────
        // Seasons are only listed for TV shows that have any
        if (detail.isTV && detail.seasons.isNotEmpty()) {
            // A movie with seasons, or a show with no seasons, skips this section.
            scope.item { SeasonsAndEpisodesItem(detail, state, viewModel, onPlay)(this) }
        }
        if (detail.collectionParts.isNotEmpty()) {
            // Collection and similar titles share one open callback, so changing it affects both.
            scope.item { CollectionPartsItem(detail, onOpenMedia)(this) }
        }
        if (detail.castList.isNotEmpty()) {
            scope.item { CastItem(detail, onActorClick)(this) }
        }
        if (detail.similarList.isNotEmpty()) {
            scope.item { SimilarItem(detail, onOpenMedia)(this) }
        }
    }
}
