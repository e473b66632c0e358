/*
 * Two kinds of title: a film or a series.
 */
package cz.evnonex.cinema.data.model

enum class MediaKind { MOVIE, SERIES }
