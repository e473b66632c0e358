/*
 * Serves as a lazy row's content lambda: invoked with a LazyListScope, it adds one item per movie
 * and composes MediaPosterRowItem for each index, passing the index, the whole list, the focus
 * values and the tile width as dp.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.data.model.Movie

// Fills the poster LazyRow of MediaPosterRow: one MediaPosterRowItem per movie.
class MediaPosterRowContent private constructor(
    val `$r8$classId`: Int,
    val `$items`: Any?,
    val `$initialFocusIndex`: Any?,
    val `$focusGate`: Any?,
    val `$tileWidth`: Float,
    val `$onClick`: Function<*>,
) : (LazyListScope) -> Unit {

    /**
     * Keeps the constructor order, so its fields match their names.
     */
    constructor(list: List<*>, integer: Int?, requester: FocusRequester, f: Float, function: Function2<*, *, *>) :
        this(0, list, integer, requester, f, function)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: LazyListScope) {
                val scope = p1
                val list = `$items` as List<Movie>
                // The count is the list size at invocation; a null key keeps the default
                // position-based keys, and IndexedItemGetter(list) fills the content-type slot.
                scope.items(
                    list.size,
                    null,
                    IndexedItemGetter(list),
                ) { index ->
                    MediaPosterRowItem(
                        index, list, `$initialFocusIndex` as Int?, `$focusGate` as FocusRequester, `$tileWidth`.dp, `$onClick` as (Int, String) -> Unit
                    )
                }
    }
}
