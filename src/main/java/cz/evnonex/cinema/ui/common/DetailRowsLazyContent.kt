/*
 * Builds the contents of the cast row: at most fifteen cards, each drawn by DetailRowsCastItem.
 * Every card shares the same list, width, first-card focus requester and click callback. The
 * public constructor sets kind to 0 and stores the focus requester as the extra value.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import cz.evnonex.cinema.data.model.CastMember

/* Fills the cast LazyRow: one DetailRowsCastItem per cast member. */
class DetailRowsLazyContent private constructor(
    private val kind: Int,
    private val list: List<*>,
    private val cardWidth: Dp,
    private val extra: Any,
    private val onClick: ((Int, String) -> Unit)?,
) : (LazyListScope) -> Unit {

    constructor(list: List<CastMember>, cardWidth: Dp, firstActor: FocusRequester, onActorClick: ((Int, String) -> Unit)?) :
        this(0, list, cardWidth, firstActor, onActorClick)

    override fun invoke(scope: LazyListScope) {
                val lazyRow = scope
                @Suppress("UNCHECKED_CAST")
                val items = (list as List<CastMember>).take(15)
                val firstActor = extra as FocusRequester
                // Passing a null key means the items are identified by their position in the row.
                lazyRow.items(items.size, null, IndexedItemGetter(items)) { index ->
                    with(DetailRowsCastItem(items, cardWidth, firstActor, onClick)) { Content(index) }
                }
    }
}
