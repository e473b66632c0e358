/*
 * Pairs a filter option's id with its display name; equality compares both.
 */
package cz.evnonex.cinema.ui.phone.catalog

data class FilterItem(val id: String, val name: String)
