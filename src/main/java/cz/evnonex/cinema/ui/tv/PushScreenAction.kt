/*
 * Adapts a two-argument callback into a push onto the shared TvScreen back stack, with the class
 * number choosing which screen is built. Class 0 builds a Category from two strings. Class 5
 * builds a Trailer from two strings. Class 7 builds a Person from an Int and a name. Classes 1 to
 * 4, 6, 8, 9 and any other build a Detail from an Int id and a type string.
 */
package cz.evnonex.cinema.ui.tv

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Pushes a screen built from two arguments onto the back stack; [classId] selects the screen kind. */
class PushScreenAction(
    @JvmField val backStack: SnapshotStateList<TvScreen>,
    @JvmField val classId: Int,
) : Function2<Any?, Any?, Unit> {
    /**
     * The arguments arrive untyped, so each branch casts them first. A null or a value of another
     * type throws before add runs, so the stack stays unchanged.
     */
    override fun invoke(first: Any?, second: Any?) {
        when (this.classId) {
            0 -> {
                val id = first as String
                val title = second as String
                // Adding to a SnapshotStateList is a snapshot state write, so composables reading
                // the stack see the new last element as the top screen.
                backStack.add(TvScreen.Category(id, title))
            }
            1 -> {
                val tmdbId = first as Int
                val type = second as String
                // For example, first = 550 and second = "movie" push Detail(550, "movie").
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            2 -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            3 -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            4 -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            5 -> {
                val url = first as String
                val title = second as String
                backStack.add(TvScreen.Trailer(url, title))
            }
            6 -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            7 -> {
                val personId = first as Int
                val name = second as String
                backStack.add(TvScreen.Person(personId, name))
            }
            8 -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            9 -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
            else -> {
                val tmdbId = first as Int
                val type = second as String
                backStack.add(TvScreen.Detail(tmdbId, type))
            }
        }
    }
}
