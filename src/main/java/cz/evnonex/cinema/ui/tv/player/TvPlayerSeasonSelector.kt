/*
 * Loads the episodes of the chosen season for the captured content id and type.
 */
package cz.evnonex.cinema.ui.tv.player

class TvPlayerSeasonSelector(
    val viewModel: TvPlayerViewModel,
    val contentId: Int,
    val type: String,
) : Function1<Int, Unit> {

    override fun invoke(season: Int) {
        viewModel.loadEpisodes(contentId, type, season)
    }
}
