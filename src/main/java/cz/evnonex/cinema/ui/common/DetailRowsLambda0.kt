package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import cz.evnonex.cinema.ui.tv.settings.TvSettingsScreenKt

// Restart lambda shared by SourcePickerDialog and TvTextChip; $r8$classId selects the call.
// For TvTextChip the fields hold the chip text, selected flag, modifier and click handler.
class DetailRowsLambda0(
    val `$sources`: Any?,
    val `$selected`: Boolean,
    val `$onSelect`: Any?,
    val `$onDismiss`: Function0<*>,
    val `$$changed`: Int,
    val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * p2 is ignored.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val composer = p1 as Composer
                // Setting bit 0 of the changed mask forces the restarted call to recompose rather
                // than skip.
                val changed = updateChangedFlags(`$$changed` or 1)
                DetailRowsKt.SourcePickerDialog(`$sources` as List<*>, `$selected`, `$onSelect` as Function1<*, *>, `$onDismiss`, composer, changed)
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                val changed = updateChangedFlags(`$$changed` or 1)
                // For TvTextChip, $onSelect must hold a Modifier; a mismatch with $r8$classId
                // throws ClassCastException.
                val modifier = `$onSelect` as Modifier
                val function = `$onDismiss`
                TvSettingsScreenKt.TvTextChip(`$sources` as String, `$selected`, modifier, function, composer, changed)
                return Unit
            }
        }
    }
}
