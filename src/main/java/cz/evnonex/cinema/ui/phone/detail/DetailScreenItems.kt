package cz.evnonex.cinema.ui.phone.detail

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.data.model.ResumeInfo
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import kotlin.jvm.functions.Function7

/**
 * Builds the detail screen's list; the header and actions always appear, and each later section
 * appears only when it has entries.
 */
private class DetailScreenItems(
    val detail: MovieDetail,
    val onBack: () -> Unit,
    val useOriginalBackdrop: MutableState<Boolean>,
    val info: ResumeInfo,
    val viewModel: TvDetailViewModel,
    val state: State<*>,
    val onPlay: Function7<*, *, *, *, *, *, *, Unit>,
    val context: Context,
    val tmdbId: Int,
    val type: String,
    val actionsSlot: @Composable () -> Unit,
    val sectionSlot: @Composable () -> Unit,
    val castSlot: @Composable () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Items are added in display order, so reordering these calls reorders the screen.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { DetailHeader(detail, onBack, useOriginalBackdrop) }
        scope.item { DetailActions(detail, info, viewModel, state, onPlay, context, tmdbId, type, actionsSlot) }
        // Seasons are only listed for TV shows that have any
        if (detail.isTV && detail.seasons.isNotEmpty()) {
            scope.item { DetailSeasons(detail, state, viewModel, onPlay) }
        }
        if (detail.collectionParts.isNotEmpty()) {
            // Collection and similar titles share one section slot, so changing it affects both.
            scope.item { DetailCollection(detail, sectionSlot) }
        }
        if (detail.castList.isNotEmpty()) {
            scope.item { DetailCast(detail, castSlot) }
        }
        if (detail.similarList.isNotEmpty()) {
            scope.item { DetailSimilar(detail, sectionSlot) }
        }
    }
}
