package cz.evnonex.cinema.ui.common

internal class IndexedItemGetter(val items: List<Any?>) : Function1<Int?, Any?> {
  // Content type lookup: the item is read (bounds-checked), but no content type is given.
  override fun invoke(it: Int?): Any? {
    // A null index throws NullPointerException; an out-of-range index throws
    // IndexOutOfBoundsException.
    val realIndex = it!!
    items[realIndex]
    return null
  }
}
