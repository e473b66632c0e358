/*
 * Captures a movie, its selected flag and a click handler, and when invoked renders them as a
 * poster card. CategoryGridCard passes its arguments straight on to MovieCard, so both branches
 * draw the same card.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.Composable

import cz.evnonex.cinema.data.model.Movie

class PosterCardRestart(
    val movie: Movie,
    val selected: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
    val lambdaId: Int
) {

    @Composable
    operator fun invoke() {
        when (lambdaId) {
            // Only lambdaId 0 renders MovieCard. Every other id renders CategoryGridCard.
            0 -> MovieCard(movie, selected, onClick)
            else -> CategoryGridCard(movie, selected, onClick)
        }
    }
}
