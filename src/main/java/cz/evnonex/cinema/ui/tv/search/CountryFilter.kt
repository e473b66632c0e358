/*
 * Immutable value with a country code, name, languages and extra country codes; equality compares
 * all four fields.
 */
package cz.evnonex.cinema.ui.tv.search

data class CountryFilter(
    val code: String,
    val name: String,
    val languages: List<String>,
    val extraCountryCodes: List<String>
)
