package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.Unit

class TvHomeScreenKtExternalSyntheticLambda10(
    val selectedIndex: Int,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val thirdAction: () -> Unit,
    val fourthAction: () -> Unit,
    val fifthAction: () -> Unit,
    val sixthAction: () -> Unit,
    val changed: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {

    /**
     * The force argument is ignored. Setting bit 0 of the stored changed mask stops the re-invoked
     * TvSideNav from skipping because its arguments are unchanged.
     */
    override fun invoke(composer: Composer, force: Int) {
        TvSideNav(selectedIndex, firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, composer, updateChangedFlags(changed or 1), defaults)
        return Unit
    }
}
