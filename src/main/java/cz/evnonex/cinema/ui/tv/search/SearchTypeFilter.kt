package cz.evnonex.cinema.ui.tv.search

/**
 * Content type chips of the search/catalogue filters (TV and phone); [title] is the chip text.
 */
enum class SearchTypeFilter(val title: String) {
    ALL("Все"),
    MOVIES("Фильмы"),
    SERIES("Сериалы"),
    SHOWS("Шоу"),
    ANIME("Аниме"),
}
