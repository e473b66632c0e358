package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import cz.evnonex.cinema.data.model.Movie

// Restart lambda shared by MediaPosterCard and FavoriteCard; $r8$classId selects the call.
class DetailRowsLambda13 private constructor(
    val `$r8$classId`: Int,
    val `$movie`: Movie,
    val `$tileWidth`: Float,
    val `$modifier`: Modifier,
    val `$selected`: Boolean,
    val `$onClick`: Function0<*>,
    val `$$changed`: Int,
) : Function2<Any?, Any?, Any?> {

    constructor(movie: Movie, f: Float, modifier: Modifier, z: Boolean, function: Function0<*>, i: Int) :
        this(0, movie, f, modifier, z, function, i)

    /**
     * Differs from the first constructor only in the order of the Boolean and Modifier arguments,
     * which selects variant 1.
     */
    constructor(movie: Movie, f: Float, z: Boolean, modifier: Modifier, function: Function0<*>, i: Int) :
        this(1, movie, f, modifier, z, function, i)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val composer = p1 as Composer
                val changed = updateChangedFlags(`$$changed` or 1)
                // The argument order differs from the field order, and both branches pass the
                // arguments in the same order.
                DetailRowsKt.MediaPosterCard_EUb7tLY(`$tileWidth`, changed, composer, `$modifier`, `$movie`, `$onClick`, `$selected`)
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                val changed = updateChangedFlags(`$$changed` or 1)
                LibraryScreensKt.FavoriteCard_EUb7tLY(`$tileWidth`, changed, composer, `$modifier`, `$movie`, `$onClick`, `$selected`)
                return Unit
            }
        }
    }
}
