package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

import kotlin.Unit

class TvHomeScreenKtExternalSyntheticLambda15(
    val icon: ImageVector,
    val label: String,
    val selected: Boolean,
    val tint: Long,
    val onClick: () -> Unit,
    val changed: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        // Bit 0 of the changed mask is set so the re-invoked NavIcon_uDo3WH8 does not skip. The
        // force argument is ignored.
        NavIcon_uDo3WH8(icon, label, selected, tint, onClick, composer, updateChangedFlags(changed or 1))
        return Unit
    }
}
