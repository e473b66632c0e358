/*
 * Click handler that captures a quality, whether that quality is already a favourite, and the
 * shared state holding the favourite set; each call replaces the set with a new one.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.MutableState

// Toggles a quality in the favourite set; adding one also notifies the callback.
class SeasonExpandToggle(
  val isFavorite: Boolean,
  val quality: Int,
  val onFavoriteFromQuality: Function1<Int, Unit>,
  val favoriteQualities: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // Removal never calls onFavoriteFromQuality. Adding updates the state first, then passes
        // the quality to the callback.
        if (this.isFavorite) {
            val ladder = QUALITY_LADDER
            this.favoriteQualities.value = this.favoriteQualities.value - this.quality
        } else {
            val ladder = QUALITY_LADDER
            this.favoriteQualities.value = this.favoriteQualities.value + this.quality
            this.onFavoriteFromQuality(this.quality)
        }
    }
}
