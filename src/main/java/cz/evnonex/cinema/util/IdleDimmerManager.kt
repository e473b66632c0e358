/*
 * Keeps one app-wide dimmed flag that the UI can collect through isDimmed. The three setters write
 * shared volatile fields. A once-per-second coroutine started by init reads those fields and sets
 * the flag when idle time reaches the timeout. User activity and starting playback clear the flag
 * at once. Only the loop ever sets it to true, so nothing dims until init has been called.
 */
package cz.evnonex.cinema.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object IdleDimmerManager {
    private val _isDimmed = MutableStateFlow(false)
    val isDimmed: StateFlow<Boolean> = _isDimmed.asStateFlow()

    @Volatile private var lastActivityTime: Long = System.currentTimeMillis()
    @Volatile private var timeoutMs: Long = 60 * 1000L
    @Volatile private var isEnabled = true
    @Volatile private var isPlayingVideo = false

    // Globální skupina pro udržení tepu po dobu života aplikace
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var watchdogJob: Job? = null

    fun notifyUserActivity() {
        lastActivityTime = System.currentTimeMillis()
        if (_isDimmed.value) {
            _isDimmed.value = false
        }
    }

    fun setPlaying(playing: Boolean) {
        isPlayingVideo = playing
        if (playing) {
            _isDimmed.value = false
        } else {
            // Přerušení nečinnosti ihned po zastavení videa
            lastActivityTime = System.currentTimeMillis()
        }
    }

    fun setTimeoutMinutes(minutes: Int) {
        // A zero or negative value disables dimming and clears the flag, but keeps the previous
        // timeoutMs.
        if (minutes <= 0) {
            isEnabled = false
            _isDimmed.value = false
        } else {
            isEnabled = true
            // Example: 5 minutes gives 300000 ms. Multiplying by a Long keeps large minute values
            // from overflowing Int.
            timeoutMs = minutes * 60000L
        }
    }

    fun init() {
        // Každou sekundu zkontroluje dobu nečinnosti a podle ní ztlumí nebo obnoví obrazovku
        watchdogJob = scope.launch {
            while (isActive) {
                delay(1000L)
                
                if (isEnabled) {
                    if (isPlayingVideo) {
                        if (_isDimmed.value) {
                            _isDimmed.value = false
                        }
                    } else {
                        val now = System.currentTimeMillis()
                        val idleDuration = now - lastActivityTime
                        
                        // The check runs at most once a second, so dimming can start up to about a
                        // second after the timeout passes.
                        if (idleDuration >= timeoutMs && !_isDimmed.value) {
                            _isDimmed.value = true
                        }
                    }
                }
            }
        }
    }
}
