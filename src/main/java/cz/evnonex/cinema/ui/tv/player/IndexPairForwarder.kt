/*
 * Wraps a two-Int callback as a Function2 object whose calls pass the poster index and real index
 * through in the same order.
 */
package cz.evnonex.cinema.ui.tv.player

// Forwards both indices to the wrapped callback.
class IndexPairForwarder(
    val `$id`: Int,
    val `$callback`: (Int, Int) -> Unit
) : Function2<Int, Int, Unit> {
    override operator fun invoke(posterIndex: Int, realIndex: Int): Unit {
        // Every branch, else included, makes the same call, so `$id` never changes the result.
        when (`$id`) {
            0 -> `$callback`(`posterIndex`, `realIndex`)
            1 -> `$callback`(`posterIndex`, `realIndex`)
            2 -> `$callback`(`posterIndex`, `realIndex`)
            else -> `$callback`(`posterIndex`, `realIndex`)
        }
    }
}
