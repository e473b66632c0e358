package cz.evnonex.cinema.ui.common

/**
 * Вариант озвучки.
 */
data class VoiceoverOption(
    val id: String,
    val title: String,
    val isSelected: Boolean,
    val onSelect: () -> Unit
)
