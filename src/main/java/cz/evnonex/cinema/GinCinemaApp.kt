package cz.evnonex.cinema

import android.app.Application
import cz.evnonex.cinema.util.IdleDimmerManager
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The application: owner of the singleton component that the activities' Hilt components and
 * `hiltViewModel()` are built from, and starter of the idle dimmer's watchdog.
 */
class GinCinemaApp : Application(), GeneratedComponentManagerHolder {
    private val componentManager = ApplicationComponentManager {
        DaggerGinCinemaApp_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // The component exists before any activity asks for it, as with Hilt's generated base.
        generatedComponent()
        super.onCreate()
        IdleDimmerManager.init()
    }
}
