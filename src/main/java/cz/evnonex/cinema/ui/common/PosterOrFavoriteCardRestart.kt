package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import cz.evnonex.cinema.data.model.Movie

// Composes MediaPosterCard or FavoriteCard again with the stored arguments; $r8$classId selects
// the call.
class PosterOrFavoriteCardRestart private constructor(
    val `$r8$classId`: Int,
    val `$movie`: Movie,
    val `$tileWidth`: Float,
    val `$modifier`: Modifier,
    val `$selected`: Boolean,
    val `$onClick`: Function0<*>,
    val `$$changed`: Int,
) {

    constructor(movie: Movie, f: Float, modifier: Modifier, z: Boolean, function: Function0<*>, i: Int) :
        this(0, movie, f, modifier, z, function, i)

    /**
     * Differs from the first constructor only in the order of the Boolean and Modifier arguments,
     * which selects variant 1.
     */
    constructor(movie: Movie, f: Float, z: Boolean, modifier: Modifier, function: Function0<*>, i: Int) :
        this(1, movie, f, modifier, z, function, i)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                // The tile width is the card width; the flag marks the highlighted card.
                MediaPosterCard(`$movie`, `$tileWidth`.dp, `$modifier`, `$selected`, `$onClick` as () -> Unit)
            }
            else -> {
                // For FavoriteCard the tile width is the card height and the flag is isTv.
                FavoriteCard(`$movie`, `$tileWidth`.dp, `$selected`, `$modifier`, `$onClick` as () -> Unit)
            }
        }
    }
}
