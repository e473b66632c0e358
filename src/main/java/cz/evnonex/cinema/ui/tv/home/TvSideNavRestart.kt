/*
 * Captures one TvSideNav call's selected index and its six action lambdas, so that invoking the
 * object redraws the side navigation with exactly those arguments.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.runtime.Composable

/**
 * The six actions reach TvSideNav in constructor order, first to sixth.
 */
class TvSideNavRestart(
    val selectedIndex: Int,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val thirdAction: () -> Unit,
    val fourthAction: () -> Unit,
    val fifthAction: () -> Unit,
    val sixthAction: () -> Unit,
    val changed: Int,
    val defaults: Int
) {

    /**
     * Draws [TvSideNav] again with the captured selection and actions.
     */
    @Composable
    operator fun invoke() {
        TvSideNav(selectedIndex, firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction)
    }
}
