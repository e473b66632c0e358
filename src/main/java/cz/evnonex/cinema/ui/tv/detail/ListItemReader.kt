package cz.evnonex.cinema.ui.tv.detail

/** Content type of a lazy list item: reads the item at the index and yields no type. */
internal class ListItemReader(
    private val items: ArrayList<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index is still read, so an out-of-range index throws; the value is discarded.
        items[index]
        return null
    }
}
