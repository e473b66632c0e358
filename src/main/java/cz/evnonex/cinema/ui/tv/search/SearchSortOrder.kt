package cz.evnonex.cinema.ui.tv.search

/**
 * Sort chips of the search/catalogue filters (TV and phone); [title] is the chip text.
 */
enum class SearchSortOrder(val title: String) {
    POPULARITY("Популярные"),
    RATING("Рейтинг"),
    DATE("Дата"),
}
