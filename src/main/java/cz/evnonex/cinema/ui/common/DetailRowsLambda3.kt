package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restart lambda shared by RowSectionTitle and SectionLabel; $r8$classId selects the call.
class DetailRowsLambda3(
    val `$text`: String,
    val `$$changed`: Int,
    val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The composer is cast once, before dispatch, for both variants.
        val composer = p1 as Composer
        when (`$r8$classId`) {
            0 -> {
                // Bit 0 forces recomposition of the restarted call.
                DetailRowsKt.RowSectionTitle(`$text`, composer, updateChangedFlags(`$$changed` or 1))
                return Unit
            }
            else -> {
                PlayerMenusKt.SectionLabel(`$text`, composer, updateChangedFlags(`$$changed` or 1))
                return Unit
            }
        }
    }
}
