/*
 * Backs a TV search screen by holding filter selections, loading a raw movie list, and exposing a
 * filtered, sorted view of it. The list comes from the discover endpoint while no query is set,
 * from text search once one is, and from the shelf catalogue when discovery fails with nothing
 * shown. `results` filters and sorts that raw list locally each time the list or any filter
 * changes. `currentQuery` decides whether catalogue loads may still write the list, and
 * `searchJob` holds the latest search or reload so the next one can cancel it.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.data.model.ApiResult
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.repository.MovieRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

class TvSearchViewModel(private val movieRepository: MovieRepository) : ViewModel() {

    /**
     * These selections are public flows, so writes from the UI and from the update, toggle and
     * clear methods all reach activeFilters and the init collector the same way.
     */
    val selectedType = MutableStateFlow(SearchTypeFilter.ALL)
    val selectedGenres = MutableStateFlow<Set<Int>>(emptySet())
    val selectedYears = MutableStateFlow<Set<String>>(emptySet())
    val selectedCountries = MutableStateFlow(DEFAULT_SELECTED_COUNTRIES)
    val selectedSort = MutableStateFlow(SearchSortOrder.RATING)

    /**
     * Raw list from the most recent discover, shelf or search load; `results` never writes back
     * into it, so changing a filter reapplies to the same list.
     */
    private val _rawResults = MutableStateFlow<List<Movie>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Only search() and reloadFilteredCatalog() store their jobs here; the init collector and
     * loadInitialCatalog() are not cancelled through it.
     */
    private var searchJob: Job? = null
    /**
     * Blank means catalogue mode, and catalogue loads check it before overwriting `_rawResults`.
     */
    private var currentQuery = ""

    /**
     * The filter part sent to discover, which is ActiveFilters without the sort.
     */
    private data class FilterParams(
        val type: SearchTypeFilter,
        val genres: Set<Int>,
        val years: Set<String>,
        val countries: Set<String>
    )

    /**
     * All five inputs are StateFlows, so this emits at once and again on any change, including a
     * sort change, which also triggers a discover reload in init.
     */
    private val activeFilters = combine(
        selectedType, selectedGenres, selectedYears, selectedCountries, selectedSort
    ) { type, genres, years, countries, sort ->
        ActiveFilters(type, genres, years, countries, sort)
    }

    /** The countries that a filter asks for: the default set plus "JP" for anime, else the set as chosen. */
    private fun activeCountries(type: SearchTypeFilter, countries: Set<String>) =
        if (type == SearchTypeFilter.ANIME && countries == DEFAULT_SELECTED_COUNTRIES) countries + "JP" else countries

    private data class ActiveFilters(
        val type: SearchTypeFilter,
        val genres: Set<Int>,
        val years: Set<String>,
        val countries: Set<String>,
        val sort: SearchSortOrder
    )

    /**
     * isAnime accepts Japanese original language, a JP origin country, or a genre name containing
     * "anime" in Latin or Cyrillic. The list is shared with stateIn: it starts empty and stops
     * collecting five seconds after the last subscriber leaves.
     */
    val results = combine(_rawResults, activeFilters) { movies, filters ->
        val filtered = movies.filter { movie ->
            val isAnime = movie.originalLanguage?.lowercase() == "ja" || 
                        movie.originCountry?.any { it.equals("JP", ignoreCase = true) } == true ||
                        movie.genres?.any { it.name.contains("аниме", ignoreCase = true) || it.name.contains("anime", ignoreCase = true) } == true
            
            // The genre-object branch does not check displayType, so a movie-type entry whose
            // genre has one of the three ids or a listed name also counts as a show.
            val isShow = (movie.displayType == "tv" && movie.genreIds?.any { it in listOf(10764, 10767, 10763) } == true) || 
                         movie.genres?.any { g -> 
                            g.id in listOf(10764, 10767, 10763) || 
                            g.name.contains("шоу", ignoreCase = true) || 
                            g.name.contains("ток-шоу", ignoreCase = true) ||
                            g.name.contains("реалити", ignoreCase = true)
                         } == true
            
            // 1. Filter by Type/Category
            val typeMatch = when (filters.type) {
                SearchTypeFilter.ALL -> true
                // A Japanese-language film fails MOVIES but passes ANIME; SHOWS does not exclude
                // anime.
                SearchTypeFilter.MOVIES -> movie.displayType == "movie" && !isAnime
                SearchTypeFilter.SERIES -> movie.displayType == "tv" && !isAnime && !isShow
                SearchTypeFilter.SHOWS -> isShow
                SearchTypeFilter.ANIME -> isAnime
            }

            // 2. Filter by Genres (OR logic: must have at least one, with alias support)
            val movieGenreIds = (movie.genreIds ?: emptyList()) + (movie.genres?.map { it.id } ?: emptyList())
            // Ids come from both genreIds and genre objects; a selected id present in
            // AVAILABLE_GENRES also matches its aliases, while an unknown id matches only itself.
            val genresMatch = filters.genres.isEmpty() || filters.genres.any { genreId ->
                val genreOption = AVAILABLE_GENRES.find { it.id == genreId }
                val allowedIds = listOf(genreId) + (genreOption?.aliases ?: emptyList())
                movieGenreIds.any { it in allowedIds }
            }

            // 3. Filter by Years
            val movieYear = movie.year?.toIntOrNull() ?: 0
            // Unrecognised labels match nothing; "до 2000" covers only 1900 to 1999.
            val yearsMatch = filters.years.isEmpty() || filters.years.any { yearFilter ->
                when (yearFilter) {
                    "2026" -> movieYear == 2026
                    "2025" -> movieYear == 2025
                    "2024" -> movieYear == 2024
                    "2023" -> movieYear == 2023
                    "2022" -> movieYear == 2022
                    "2021" -> movieYear == 2021
                    "2020" -> movieYear == 2020
                    "2010-2019" -> movieYear in 2010..2019
                    "2000-2009" -> movieYear in 2000..2009
                    "до 2000" -> movieYear in 1900..1999
                    else -> false
                }
            }

            // 4. Filter by Countries (OR logic: must be from at least one, with robust mapping)
            val countriesMatch = filters.countries.isEmpty() || run {
                val activeCountries = activeCountries(filters.type, filters.countries)
                val movieCountries = movie.originCountry?.map { it.uppercase() } ?: emptyList()
                val movieLang = movie.originalLanguage?.lowercase() ?: ""
                // A selection matches by its code or extra codes, or by the option's languages. A
                // movie with neither countries nor a language always passes, and an empty
                // selection lets everything pass.
                activeCountries.any { selectedCode ->
                    val option = AVAILABLE_COUNTRIES.find { it.code == selectedCode }
                    val allowedCodes = (listOf(selectedCode) + (option?.extraCountryCodes ?: emptyList())).map { it.uppercase() }
                    val allowedLangs = (option?.languages ?: emptyList()).map { it.lowercase() }
                    movieCountries.any { it in allowedCodes } || (movieLang.isNotBlank() && movieLang in allowedLangs)
                }.let { it || (movieCountries.isEmpty() && movieLang.isBlank()) }
            }

            typeMatch && genresMatch && yearsMatch && countriesMatch
        }

        // Sorting
        when (filters.sort) {
            // Missing counts and averages sort as 0 and 0.0, so unrated entries fall to the end.
            SearchSortOrder.POPULARITY -> filtered.sortedWith(compareByDescending<Movie> { it.voteCount ?: 0 }.thenByDescending { it.voteAverage ?: 0.0 })
            SearchSortOrder.RATING -> filtered.sortedWith(compareByDescending<Movie> { it.voteAverage ?: 0.0 }.thenByDescending { it.voteCount ?: 0 })
            // DATE keeps the order the load returned.
            SearchSortOrder.DATE -> filtered
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        viewModelScope.launch {
            // collectLatest cancels an unfinished load when filters change again, so only the
            // newest filters' response can be written.
            activeFilters.collectLatest { filters ->
                if (currentQuery.isBlank()) {
                    loadFilteredCatalog(FilterParams(filters.type, filters.genres, filters.years, filters.countries))
                }
            }
        }
    }

    /**
     * Runs inside the collector or a reload job; cancellation there abandons the load before the
     * list is written.
     */
    private suspend fun loadFilteredCatalog(params: FilterParams) {
        _isLoading.value = true
        // SERIES and SHOWS request "tv", MOVIES "movie"; ALL and ANIME send no type, so films and
        // series both come back (anime includes series).
        val mediaType = if (params.type == SearchTypeFilter.SERIES || params.type == SearchTypeFilter.SHOWS) "tv" else if (params.type == SearchTypeFilter.MOVIES) "movie" else null
        
        // Prepare parameters for API
        val genresParam = params.genres.joinToString(",").takeIf { it.isNotBlank() }
        val yearsParam = params.years.joinToString(",").takeIf { it.isNotBlank() }
        // The request asks for the countries by the same rule as the local filter.
        val countriesParam = activeCountries(params.type, params.countries).joinToString(",").takeIf { it.isNotBlank() }

        val response = movieRepository.discover(
            mediaType = mediaType,
            genres = genresParam,
            years = yearsParam,
            countries = countriesParam
        )

        // The query check drops a response that arrives after a search has started, and an empty
        // success keeps the previous list rather than blanking the screen.
        if (response is ApiResult.Success) {
            if (currentQuery.isBlank()) {
                if (response.data.isNotEmpty()) {
                    _rawResults.value = response.data
                }
            }
        } else if (_rawResults.value.isEmpty()) {
            // Fall back to the shelf catalog when discovery fails and nothing is shown
            loadInitialCatalog()
        }
        _isLoading.value = false
    }

    fun updateTypeFilter(type: SearchTypeFilter) {
        selectedType.value = type
    }

    fun updateSortOrder(sort: SearchSortOrder) {
        selectedSort.value = sort
    }

    /**
     * Each assignment emits separately, but collectLatest cancels the intermediate loads, so the
     * final state decides the list.
     */
    fun clearFilters() {
        selectedType.value = SearchTypeFilter.ALL
        selectedGenres.value = emptySet()
        selectedYears.value = emptySet()
        selectedCountries.value = DEFAULT_SELECTED_COUNTRIES
        selectedSort.value = SearchSortOrder.RATING
    }

    /**
     * Flattens every shelf and removes duplicates by id and type, so a movie and a series that
     * share an id both stay.
     */
    fun loadInitialCatalog() {
        viewModelScope.launch {
            _isLoading.value = true
            val response = movieRepository.getShelves()
            if (response is ApiResult.Success) {
                val allMovies = response.data.flatMap { it.items }
                    .distinctBy { "${it.id}_${it.displayType}" }
                if (currentQuery.isBlank()) {
                    _rawResults.value = allMovies
                }
            }
            _isLoading.value = false
        }
    }

    /**
     * Clearing the query before reloading lets the reloaded catalogue pass the blank-query checks.
     */
    fun resetSearch() {
        currentQuery = ""
        searchJob?.cancel()
        _isLoading.value = false
        reloadFilteredCatalog()
    }

    /**
     * Brings back the catalogue for the filters as they stand once the query is cleared; the same
     * discover load the filter collector runs, so the two cannot leave different lists behind.
     */
    private fun reloadFilteredCatalog() {
        // Stored in searchJob so that a search typed right after this reload cancels it.
        searchJob = viewModelScope.launch {
            // first() takes the current combined filters without waiting for a change.
            val filters = activeFilters.first()
            loadFilteredCatalog(FilterParams(filters.type, filters.genres, filters.years, filters.countries))
        }
    }

    fun search(query: String) {
        currentQuery = query
        // A trimmed query under two characters, such as "a" or " a ", goes back to the catalogue
        // instead of searching.
        if (query.trim().length < 2) {
            // No search runs, so the catalogue that comes back is not discarded as stale.
            currentQuery = ""
            searchJob?.cancel()
            _isLoading.value = false
            reloadFilteredCatalog()
            return
        }

        // Cancelling during the 300 ms delay means fast typing runs only the last query.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(300L) // Debounce
            _isLoading.value = true
            
            val response = movieRepository.search(query.trim())
            
            // A success replaces the list even when empty and an error clears it; any other result
            // leaves the list unchanged.
            if (response is ApiResult.Success) {
                _rawResults.value = response.data
            } else if (response is ApiResult.Error) {
                _rawResults.value = emptyList()
            }
            _isLoading.value = false
        }
    }

    /**
     * Copying into a new set and assigning it lets the StateFlow see a changed value and emit.
     * Removing every country leaves an empty set, which passes all movies.
     */
    fun toggleCountry(country: String) {
        val current = selectedCountries.value.toMutableSet()
        if (current.contains(country)) {
            current.remove(country)
        } else {
            current.add(country)
        }
        selectedCountries.value = current
    }

    fun toggleGenre(genreId: Int) {
        val current = selectedGenres.value.toMutableSet()
        if (current.contains(genreId)) {
            current.remove(genreId)
        } else {
            current.add(genreId)
        }
        selectedGenres.value = current
    }

    fun toggleYear(year: String) {
        val current = selectedYears.value.toMutableSet()
        if (current.contains(year)) {
            current.remove(year)
        } else {
            current.add(year)
        }
        selectedYears.value = current
    }
}
