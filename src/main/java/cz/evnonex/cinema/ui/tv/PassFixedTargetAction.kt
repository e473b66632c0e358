/*
 * Wraps a one-argument callback into a no-argument action that passes a constant chosen by the
 * class number. Classes 1 to 4 pass a PlayerMenu value. Classes 0, 5 to 8 and any other number
 * pass a TvScreen.
 */
package cz.evnonex.cinema.ui.tv

import cz.evnonex.cinema.ui.common.PlayerMenu

/** Passes a fixed screen or player menu to [callback]; [classId] selects the value. */
@Suppress("UNCHECKED_CAST")
class PassFixedTargetAction(
    @JvmField val callback: Function1<*, *>,
    @JvmField val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (this.classId) {
            // The casts are unchecked at runtime. A callback that expects a different argument
            // type is not caught here and fails only once it is invoked with the constant.
            0 -> (callback as Function1<TvScreen, Unit>).invoke(TvScreen.Home)
            // For example, class 2 hands PlayerMenu.QUALITY to the same callback that classes 1, 3
            // and 4 use for their menus.
            1 -> (callback as Function1<PlayerMenu?, Unit>).invoke(PlayerMenu.VOICE)
            2 -> (callback as Function1<PlayerMenu?, Unit>).invoke(PlayerMenu.QUALITY)
            3 -> (callback as Function1<PlayerMenu?, Unit>).invoke(PlayerMenu.SUBTITLES)
            4 -> (callback as Function1<PlayerMenu?, Unit>).invoke(PlayerMenu.EPISODE)
            5 -> (callback as Function1<TvScreen, Unit>).invoke(TvScreen.Search)
            6 -> (callback as Function1<TvScreen, Unit>).invoke(TvScreen.Favorites)
            7 -> (callback as Function1<TvScreen, Unit>).invoke(TvScreen.Unfinished)
            8 -> (callback as Function1<TvScreen, Unit>).invoke(TvScreen.History)
            else -> (callback as Function1<TvScreen, Unit>).invoke(TvScreen.Settings)
        }
    }
}
