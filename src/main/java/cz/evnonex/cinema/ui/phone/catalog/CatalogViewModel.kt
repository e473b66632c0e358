/*
 * Holds the catalog filters (tab, years, genres, countries, sort) as state flows and pages
 * discover results from MovieRepository into items. Every filter change ends in triggerReload,
 * which cancels the pending reload, waits 150 ms, fetches page 1 and replaces the list. loadMore
 * appends the following pages, dropping duplicates, until a page comes back empty or fails. Both
 * paths share currentPage and canLoadMore, and a reload resets them to 1 and true.
 */
package cz.evnonex.cinema.ui.phone.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.repository.MovieRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CatalogViewModel(private val movieRepository: MovieRepository) : ViewModel() {

    val _currentTab = MutableStateFlow(CatalogTab.MOVIES)
    val currentTab = _currentTab.asStateFlow()
    val _selectedYears = MutableStateFlow<Set<String>>(emptySet())
    val selectedYears = _selectedYears.asStateFlow()
    val _selectedGenres = MutableStateFlow<Set<String>>(emptySet())
    val selectedGenres = _selectedGenres.asStateFlow()
    /**
     * Defaults to "US", and resetFilters restores the same value, so the two must stay in step.
     */
    val _selectedCountries = MutableStateFlow<Set<String>>(setOf("US"))
    val selectedCountries = _selectedCountries.asStateFlow()
    private val _sortBy = MutableStateFlow("popularity.desc")
    val sortBy = _sortBy.asStateFlow()

    val _items = MutableStateFlow<List<Movie>>(emptyList())
    val items = _items.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore = _isLoadingMore.asStateFlow()

    /**
     * Last page merged into items; only a non-empty page advances it.
     */
    private var currentPage = 1
    /**
     * Turned off by an empty or failed page, and only a reload turns it back on.
     */
    private var canLoadMore = true
    private var loadJob: Job? = null

    /**
     * Genre ids differ per tab, so a new tab starts with no genres selected.
     */
    fun selectTab(tab: CatalogTab) {
        _currentTab.value = tab
        _selectedGenres.value = emptySet()
        triggerReload()
    }

    fun toggleYear(year: String) {
        // Works on a copy because the flow holds a read-only Set; the new set differs from the old
        // one, so collectors are notified.
        val mutableSet = _selectedYears.value.toMutableSet()
        if (mutableSet.contains(year)) {
            mutableSet.remove(year)
        } else {
            mutableSet.add(year)
        }
        _selectedYears.value = mutableSet
        triggerReload()
    }

    /**
     * Asks for the page after the last one loaded, unless a load is running or the last page
     * came back empty.
     */
    fun loadMore() {
        if (!canLoadMore || _isLoading.value || _isLoadingMore.value) return
        viewModelScope.launch { loadMore(currentPage + 1) }
    }

    fun resetFilters() {
        _selectedYears.value = emptySet()
        _selectedGenres.value = emptySet()
        _selectedCountries.value = setOf("US")
        _sortBy.value = "popularity.desc"
        triggerReload()
    }

    fun triggerReload() {
        // A reload cancelled during its 150 ms delay never runs, so rapid filter taps collapse
        // into one request for the latest state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            delay(150)
            _isLoading.value = true
            // Reset inside the job rather than at call time, so a reload cancelled during the
            // delay leaves paging state as it was.
            currentPage = 1
            canLoadMore = true

            val type = _currentTab.value.mediaType

            // Cartoons always filter by genre 16 in addition to the selected genres
            val targetGenres = if (_currentTab.value == CatalogTab.CARTOONS) {
                setOf("16") + _selectedGenres.value
            } else {
                _selectedGenres.value
            }
            // Sets keep insertion order, so cartoons with genre "12" selected send "16,12".
            val genresStr = targetGenres.joinToString(",")
            val yearsStr = _selectedYears.value.joinToString(",")
            val countriesStr = _selectedCountries.value.joinToString(",")
            val sort = _sortBy.value

            val result = movieRepository.discover(
                mediaType = type,
                sort = sort,
                genres = genresStr.ifBlank { null },
                years = yearsStr.ifBlank { null },
                countries = countriesStr.ifBlank { null },
                page = 1
            )

            // An error clears the list; any other result keeps the previous items.
            if (result is ApiResult.Success) {
                _items.value = result.data
            } else if (result is ApiResult.Error) {
                _items.value = emptyList()
            }

            _isLoading.value = false
        }
    }

    private suspend fun loadMore(nextPage: Int) {
        _isLoadingMore.value = true
        val type = _currentTab.value.mediaType

        // Cartoons always filter by genre 16 in addition to the selected genres
        val targetGenres = if (_currentTab.value == CatalogTab.CARTOONS) {
            setOf("16") + _selectedGenres.value
        } else {
            _selectedGenres.value
        }
        val genresStr = targetGenres.joinToString(",")
        val yearsStr = _selectedYears.value.joinToString(",")
        val countriesStr = _selectedCountries.value.joinToString(",")
        val sort = _sortBy.value

        val result = movieRepository.discover(
            mediaType = type,
            sort = sort,
            genres = genresStr.ifBlank { null },
            years = yearsStr.ifBlank { null },
            countries = countriesStr.ifBlank { null },
            page = nextPage
        )

        if (result is ApiResult.Success) {
            val newItems = result.data
            // currentPage stays put, so nothing further is requested until the next reload.
            if (newItems.isEmpty()) { canLoadMore = false }
            else {
                currentPage = nextPage
                // The key pairs id with displayType, so equal ids under different types both stay,
                // while an item that repeats on a later page with the same id and type is kept
                // once.
                val distinctItems = (_items.value + newItems).distinctBy { "${it.id}_${it.displayType}" }
                _items.value = distinctItems
            }
        } else {
            canLoadMore = false
        }
        // Cleared on every path so the guard in loadMore lets the next call through.
        _isLoadingMore.value = false
    }
}
