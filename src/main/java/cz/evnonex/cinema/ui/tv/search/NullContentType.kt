/*
 * Gives each list index a content type, reading the item before returning null.
 */
package cz.evnonex.cinema.ui.tv.search

// Content type of each list item; always null.
class NullContentType(
    private val items: List<*>,
    private val classId: Int,
) : (Int) -> Any? {
    /**
     * Every branch indexes items first, so an out-of-range index throws IndexOutOfBoundsException
     * instead of returning null.
     */
    override fun invoke(index: Int): Any? {
        return when (classId) {
            0 -> {
                items[index]
                null
            }
            1 -> {
                items[index]
                null
            }
            else -> {
                items[index]
                null
            }
        }
    }
}
