/*
 * Value holding one trailer choice's display text and icon, its query, and an optional embed URL.
 */
package cz.evnonex.cinema.ui.tv.detail

import androidx.compose.ui.graphics.vector.ImageVector

data class TrailerOption(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val query: String,
    val embedUrl: String?
)
