package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import cz.evnonex.cinema.data.model.Movie

import kotlin.Unit

class TvHomeScreenKtExternalSyntheticLambda18(
    val movie: Movie,
    val selected: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
    val lambdaId: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        when (lambdaId) {
            // Only lambdaId 0 renders MovieCard. Every other id renders CategoryGridCard. Bit 0 of
            // the changed mask is set so the call does not skip.
            0 -> MovieCard(movie, selected, onClick, composer, updateChangedFlags(changed or 1))
            else -> CategoryGridCard(movie, selected, onClick, composer, updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
