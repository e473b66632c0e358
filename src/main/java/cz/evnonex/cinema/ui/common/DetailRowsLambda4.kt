package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restart lambda for CastRow.
class DetailRowsLambda4(
    val `$title`: String,
    val `$items`: List<*>,
    val `$spacing`: Float,
    val `$content`: Function2<*, *, *>,
    val `$$changed`: Int,
    val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both values of $r8$classId make the same CastRow call, so the id does not change the
        // outcome.
        when (`$r8$classId`) {
            0 -> {
                val composer = p1 as Composer
                // Setting bit 0 of the changed mask forces CastRow to recompose.
                val changed = updateChangedFlags(`$$changed` or 1)
                DetailRowsKt.CastRow_942rkJo(`$title`, `$items`, `$spacing`, `$content`, composer, changed)
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                val changed = updateChangedFlags(`$$changed` or 1)
                DetailRowsKt.CastRow_942rkJo(`$title`, `$items`, `$spacing`, `$content`, composer, changed)
                return Unit
            }
        }
    }
}
