package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import cz.evnonex.cinema.data.model.CastMember
import cz.evnonex.cinema.data.model.PersonDetail
import cz.evnonex.cinema.ui.phone.search.SearchScreenPersonContent
import cz.evnonex.cinema.ui.tv.home.CategoryRowItems
import cz.evnonex.cinema.ui.tv.home.TvHomeScreenItemFunction
import cz.evnonex.cinema.ui.tv.person.TvPersonScreenItems
import cz.evnonex.cinema.ui.tv.person.TvPersonScreenSectionContent

/* Fills the cast LazyRow (kind 0) or the person screen grid (kind 1). */
class DetailRowsLazyContent private constructor(
    private val kind: Int,
    private val list: List<*>,
    private val cardWidth: Dp,
    private val extra: Any,
    private val onClick: ((Int, String) -> Unit)?,
) : (Any) -> Unit {

    /**
     * Cast-row constructor: the FocusRequester travels in extra and is later handed to the first
     * card only.
     */
    constructor(list: List<CastMember>, cardWidth: Dp, firstActor: FocusRequester, onActorClick: ((Int, String) -> Unit)?) :
        this(0, list, cardWidth, firstActor, onActorClick)

    /**
     * Person-grid constructor: list elements are not type-checked here and are passed as they are
     * to the grid item builders.
     */
    constructor(list: List<*>, detail: PersonDetail, cardWidth: Dp, onClick: ((Int, String) -> Unit)?) :
        this(1, list, cardWidth, detail, onClick)

    /**
     * scope must match kind, LazyListScope for 0 and LazyGridScope otherwise; a mismatch throws
     * ClassCastException.
     */
    override fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val lazyRow = scope as LazyListScope
                // Only the first 15 cast members are shown, so a 40-member list gives 15 cards.
                @Suppress("UNCHECKED_CAST")
                val items = (list as List<CastMember>).take(15)
                val firstActor = extra as FocusRequester
                lazyRow.items(items.size, null, QualityMenuIndexedItems(items, 1)) { index ->
                    with(DetailRowsCastItem(items, cardWidth, firstActor, onClick)) { Content(index) }
                }
            }
            else -> {
                val lazyVGrid = scope as LazyGridScope
                val detail = extra as PersonDetail
                // Two single items precede the list entries, so the grid holds list.size + 2 items
                // and list index 0 is grid position 2.
                lazyVGrid.item(span = TvHomeScreenItemFunction(26)) {
                    with(SearchScreenPersonContent(detail, 2)) { Content() }
                }
                lazyVGrid.item(span = TvHomeScreenItemFunction(27), content = TvPersonScreenSectionContent)
                // The index given to content is an index into list, not a grid position.
                lazyVGrid.items(
                    list.size,
                    CategoryRowItems(TvHomeScreenItemFunction(28), list, 9),
                    null,
                    QualityMenuIndexedItems(list, 28),
                ) { index ->
                    with(TvPersonScreenItems(list, cardWidth, onClick)) { Content(index) }
                }
            }
        }
    }
}
