package cz.evnonex.cinema.data.repository

import java.util.concurrent.ConcurrentHashMap

/**
 * Lightweight in-memory cache that maps (mediaType:tmdbId) → brief metadata.
 * Populated as a side-effect of getMovieDetail.
 */
class MediaInfoCache {
    data class Brief(
        val tmdbId: Int,
        val mediaType: String,
        val title: String,
        val originalTitle: String?,
        val posterPath: String?,
        val year: Int?,
        val imdbId: String?,
        val rating: Double?
    )

    /**
     * A concurrent map lets parallel detail loads put entries without extra locking.
     */
    val map = ConcurrentHashMap<String, Brief>()

    fun put(brief: Brief) {
        /**
         * Key looks like "movie:550", so equal ids of different types never collide; a repeat put
         * replaces the entry.
         */
        map["${brief.mediaType}:${brief.tmdbId}"] = brief
    }
}
