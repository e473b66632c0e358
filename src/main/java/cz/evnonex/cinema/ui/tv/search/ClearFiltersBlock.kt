/*
 * Adapts the view model's clearFilters to a no-argument callback; every classId calls it.
 */
package cz.evnonex.cinema.ui.tv.search

class ClearFiltersBlock(
    private val model: TvSearchViewModel,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> model.clearFilters()
            else -> model.clearFilters()
        }
    }
}
