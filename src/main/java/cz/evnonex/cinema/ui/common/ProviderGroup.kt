/*
 * Holds stream sources under one key, emoji and title, and flags current playback.
 */
package cz.evnonex.cinema.ui.common

data class ProviderGroup(
    val key: String,
    val emoji: String,
    val title: String,
    val sources: List<StreamSourceInfo>,
    val isCurrentlyPlaying: Boolean
)
