package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Pushes one of the argument-less screens onto the back stack; [classId] selects which. */
class PushFixedScreenAction(
    @JvmField val backStack: SnapshotStateList<TvScreen>,
    @JvmField val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (this.classId) {
            // Each call appends, so repeated calls stack duplicate screens.
            0 -> backStack.add(TvScreen.Auth)
            1 -> backStack.add(TvScreen.Search)
            2 -> backStack.add(TvScreen.Favorites)
            3 -> backStack.add(TvScreen.Unfinished)
            // Any classId above 4 pushes Settings.
            4 -> backStack.add(TvScreen.History)
            else -> backStack.add(TvScreen.Settings)
        }
    }
}
