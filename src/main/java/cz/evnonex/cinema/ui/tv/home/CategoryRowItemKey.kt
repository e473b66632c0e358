/*
 * Turns a key function over a list into an index-to-key lookup.
 */
package cz.evnonex.cinema.ui.tv.home

class CategoryRowItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
