package cz.evnonex.cinema.ui.phone

import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import cz.evnonex.cinema.ui.tv.TvMainActivity
import cz.evnonex.cinema.util.IdleDimmerManager
import dagger.hilt.android.AndroidEntryPoint
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import cz.evnonex.cinema.ui.tv.`Hilt_TvMainActivity$1`
import kotlinx.coroutines.flow.MutableSharedFlow

@AndroidEntryPoint
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /** Set by the shared Hilt context listener before the activity component is fetched. */
    @JvmField var injected = false

    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Hilt's one-time set-up runs once the context is available (listener kind 1: MainActivity).
        addOnContextAvailableListener(`Hilt_TvMainActivity$1`(this, 1))
    }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Hilt's factory, so `hiltViewModel()` builds the view models of the component's map. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * The buffer lets tryEmit succeed from the key handler without suspending. Once eight hotkeys
     * are pending, further ones are dropped.
     */
    val hotkeyEvents = MutableSharedFlow<String>(extraBufferCapacity = 8)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? UiModeManager
        val isTv = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
            || packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            || packageManager.hasSystemFeature("android.hardware.type.television")
        val hasTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

        // TVs and devices without a touchscreen get the TV interface instead
        if (isTv || !hasTouchscreen) {
            startActivity(Intent(this, TvMainActivity::class.java))
            // Finishing keeps Back from returning to this empty activity, and the return skips
            // setContent.
            finish()
            return
        }

        setContent {
            PhoneApp()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Called before the hotkey check, so every key, consumed or not, resets the idle timer.
        IdleDimmerManager.notifyUserActivity()
        // F1-F4 and the coloured programme keys act as hotkeys
        val key = when (event.keyCode) {
            KeyEvent.KEYCODE_SEARCH, 186, 134 -> "search"
            131, 183 -> "favorites"
            132, 184 -> "unfinished"
            133, 185 -> "history"
            else -> null
        }
        if (key != null) {
            // Only the first press fires, so holding a key emits once.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                hotkeyEvents.tryEmit(key)
            }
            return true // Consume hotkeys, including key-up and repeated events
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        IdleDimmerManager.notifyUserActivity()
    }
}
