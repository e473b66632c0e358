/*
 * Captures the arguments of TvLibraryWithSideNav so it can be drawn again later. The single
 * constructor fixes class 0. Invoking the object casts the stored navigation callback and content
 * back to their types and passes them along with the index.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.Composable

/** Draws [TvLibraryWithSideNav] again with the captured arguments (class 0). */
@Suppress("UNCHECKED_CAST")
class TvLibraryWithSideNavRestart {
    @JvmField val classId: Int
    @JvmField val index: Int
    @JvmField val target: Any?
    @JvmField val extra: Any?
    @JvmField val changed: Int

    /**
     * The callback and content are stored as Any?, so the casts in invoke hold only because this
     * constructor is the sole writer of those fields.
     */
    constructor(index: Int, onNavigate: Function1<*, *>, content: @Composable () -> Unit, changed: Int) {
        classId = 0
        this.index = index
        target = onNavigate
        extra = content
        this.changed = changed
    }

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                TvLibraryWithSideNav(
                    index,
                    target as Function1<TvScreen, Unit>,
                    extra as @Composable () -> Unit,
                )
            }
        }
    }
}
