/*
 * Exposes four player settings from PreferencesManager as StateFlows that screens can read
 * synchronously. Each flow starts collecting as soon as the view model is created, so `value`
 * already holds the stored preference shortly after creation. Until the first emission arrives,
 * `value` holds the literal default passed to `stateIn`.
 */
package cz.evnonex.cinema.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evnonex.cinema.util.PreferencesManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class PlayerPrefsViewModel(prefs: PreferencesManager) : ViewModel() {
    /**
     * Eagerly shares the flow in viewModelScope. Collection stops only when the view model is
     * cleared, not when the screen stops observing.
     */
    val seekSeconds: StateFlow<Int> = prefs.seekSeconds
        .stateIn(viewModelScope, SharingStarted.Eagerly, 10)

    val startupScreen: StateFlow<String> = prefs.startupScreen
        .stateIn(viewModelScope, SharingStarted.Eagerly, "home")

    val defaultQuality: StateFlow<String> = prefs.defaultQuality
        .stateIn(viewModelScope, SharingStarted.Eagerly, "auto")

    val idleDimmerMinutes: StateFlow<Int> = prefs.idleDimmerMinutes
        .stateIn(viewModelScope, SharingStarted.Eagerly, 1)
}
