package cz.evnonex.cinema.ui.tv

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import cz.evnonex.cinema.ui.screens.tv.TvHomeScreen
import cz.evnonex.cinema.ui.theme.CinemaTheme
import cz.evnonex.cinema.util.IdleDimmerManager
import dagger.hilt.android.AndroidEntryPoint
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hlavní Activity pro TV variantu aplikace.
 */
@AndroidEntryPoint
class TvMainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /** Set by the shared Hilt context listener before the activity component is fetched. */
    @JvmField var injected = false

    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Hilt's one-time set-up runs once the context is available (listener kind 0: TvMainActivity).
        addOnContextAvailableListener(`Hilt_TvMainActivity$1`(this, 0))
    }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Hilt's factory, so `hiltViewModel()` builds the view models of the component's map. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Kanál pro globální hotkeys. Každý stisk mapované klávesy emituje [TvHotkey] do tohoto flow.
     */
    val hotkeyEvents = MutableSharedFlow<TvHotkey>(extraBufferCapacity = 8)

    /**
     * Zachycení hotkeys na úrovni Activity, ještě před focus systémem.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // This runs before any hotkey is consumed, so hotkeys also count as user activity.
        IdleDimmerManager.notifyUserActivity()
        // F-klávesy z klávesnice a barevná tlačítka z dálkového ovladače mají stejný význam.
        val hotkey = when (event.keyCode) {
            KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_F4, KeyEvent.KEYCODE_PROG_BLUE -> TvHotkey.SEARCH
            KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_PROG_RED -> TvHotkey.FAVORITES
            KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_PROG_GREEN -> TvHotkey.UNFINISHED
            KeyEvent.KEYCODE_F3, KeyEvent.KEYCODE_PROG_YELLOW -> TvHotkey.HISTORY
            else -> null
        }
        if (hotkey != null) {
            // Only the first key-down emits, so holding a key fires once; repeats and key-up are
            // still consumed below.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                // tryEmit never suspends inside dispatch. With no collector the hotkey is simply
                // lost, and once eight events wait unread, further ones are dropped.
                hotkeyEvents.tryEmit(hotkey)
            }
            return true  // konzumuje event — fokus systém ho nesmí zachytit a nic nerozpohybuje
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            CinemaTheme {
                TvScaffold {
                    TvHomeScreen()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any failure while clearing the cache is ignored so teardown still completes.
        try { cacheDir.deleteRecursively() } catch (_: Exception) {}
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        IdleDimmerManager.notifyUserActivity()
    }
}
