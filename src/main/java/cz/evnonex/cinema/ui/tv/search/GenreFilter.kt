/*
 * Immutable value pairing an integer genre id and name with alias ids; equality compares all three
 * fields.
 */
package cz.evnonex.cinema.ui.tv.search

data class GenreFilter(
    val id: Int,
    val name: String,
    val aliases: List<Int>
)
