package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.settings.TvTextChip

// Composes SourcePickerDialog or TvTextChip again with the stored arguments; $r8$classId selects
// the call.
// For TvTextChip the fields hold the chip text, selected flag, modifier and click handler.
class SourcePickerOrChipRestart(
    val `$sources`: Any?,
    val `$selected`: Boolean,
    val `$onSelect`: Any?,
    val `$onDismiss`: Function0<*>,
    val `$$changed`: Int,
    val `$r8$classId`: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                SourcePickerDialog(`$sources` as List<PlayerSource>, `$selected`, `$onSelect` as (PlayerSource) -> Unit, `$onDismiss` as () -> Unit)
            }
            else -> {
                // For TvTextChip, $onSelect must hold a Modifier; a mismatch with $r8$classId
                // throws ClassCastException.
                val modifier = `$onSelect` as Modifier
                val function = `$onDismiss` as () -> Unit
                TvTextChip(`$sources` as String, `$selected`, modifier, function)
            }
        }
    }
}
