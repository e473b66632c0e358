/*
 * Hosts the phone interface and sends TVs and devices without a touchscreen to TvMainActivity
 * before any UI is built. MainActivity wires up Hilt by hand, turns hardware hotkeys into route
 * names on hotkeyEvents, and reports every key press and touch to IdleDimmerManager. PhoneApp
 * shows the auth gate until activation, then starts the update check, the idle dimmer sync, the
 * one-time startup screen and hotkey collection. It also lays out a Scaffold with PhoneBottomNav.
 * The bottom bar's tab clicks and the hotkey collector both drive the same NavController.
 */
package cz.evnonex.cinema.ui.phone

import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import cz.evnonex.cinema.ui.common.IdleDimmerOverlay
import cz.evnonex.cinema.ui.common.PlayerPrefsViewModel
import cz.evnonex.cinema.ui.common.auth.AuthGateScreen
import cz.evnonex.cinema.ui.common.auth.AuthGateViewModel
import cz.evnonex.cinema.ui.common.update.UpdateDialog
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.TvMainActivity
import cz.evnonex.cinema.util.IdleDimmerManager
import dagger.hilt.android.AndroidEntryPoint
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import cz.evnonex.cinema.ui.tv.`Hilt_TvMainActivity$1`
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The activity provides its own component manager and view model factory, so hiltViewModel() in
 * PhoneApp works only once the context listener registered in init has run.
 */
@AndroidEntryPoint
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /** Set by the shared Hilt context listener before the activity component is fetched. */
    @JvmField var injected = false

    /**
     * Lazy, so the manager is built on first use after the activity object exists, and one
     * instance serves every later call.
     */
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
     * There is no replay, so a route emitted before PhoneApp starts collecting is lost. The extra
     * buffer lets tryEmit succeed without suspending for up to 8 pending keys; beyond that,
     * tryEmit returns false and the key is dropped.
     */
    val hotkeyEvents = MutableSharedFlow<String>(extraBufferCapacity = 8)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? UiModeManager
        // Any one of the three checks is enough to mark the device as a TV.
        val isTv = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
            || packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            || packageManager.hasSystemFeature("android.hardware.type.television")
        val hasTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

        // TVs and devices without a touchscreen get the TV interface instead
        if (isTv || !hasTouchscreen) {
            // The return after finish() keeps setContent from running on an activity that is
            // already closing.
            startActivity(Intent(this, TvMainActivity::class.java))
            finish()
            return
        }

        setContent {
            PhoneApp()
        }
    }

    /**
     * Every key event resets the idle timer first, including hotkeys that are consumed below.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        IdleDimmerManager.notifyUserActivity()
        // F1-F4 and the coloured programme keys act as hotkeys
        val key = when (event.keyCode) {
            // Each route name has two key codes, and search has a third, so either kind of remote
            // triggers it.
            KeyEvent.KEYCODE_SEARCH, 186, 134 -> "search"
            131, 183 -> "favorites"
            132, 184 -> "unfinished"
            133, 185 -> "history"
            else -> null
        }
        if (key != null) {
            // Only the first down event emits. Holding a key therefore gives one navigation and
            // not a stream of repeats.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                hotkeyEvents.tryEmit(key)
            }
            return true // Consume hotkeys, including key-up and repeated events
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Touches reach this callback and not dispatchKeyEvent, so they reset the idle timer here.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        IdleDimmerManager.notifyUserActivity()
    }
}

@Composable
fun PhoneApp() {
    val gateVm: AuthGateViewModel = hiltViewModel()
    val gateState by gateVm.uiState.collectAsState()

    // Returning early means none of the code below is composed, including the update check, the
    // startup screen and the navigation, until the gate reports activation.
    if (gateState.isGateRequired && !gateState.isActivated) {
        AuthGateScreen(
            false,
            {},
            model = gateVm
        )
        return
    }

    // ── GIN Player Auto-Update ────────────────────────────────────────────────
    val updateVm: UpdateViewModel = hiltViewModel()
    // Keyed on Unit, so the check runs once each time this part of the composition is entered, not
    // on every recomposition.
    LaunchedEffect(Unit) { updateVm.checkForUpdate(silent = false) }
    UpdateDialog(false, updateVm)

    // ── Idle dimmer ────────────────────────────────────────────────────────────
    val prefsVm: PlayerPrefsViewModel = hiltViewModel()
    val idleDimMinutes = prefsVm.idleDimmerMinutes.collectAsState()
    // Keyed on the current value, so the sync runs again whenever the preference changes.
    LaunchedEffect(idleDimMinutes.value) { syncIdleDimmerTimeout(idleDimMinutes) }

    // ── Startup screen (applied once)
    val savedScreen = prefsVm.startupScreen.collectAsState()
    // The flag is remembered across recompositions and passed to handleStartupScreen. The saved
    // screen can then arrive later without being applied again.
    val startupApplied = remember { mutableStateOf(false) }

    val navController = rememberNavController()
    val backStack by navController.currentBackStackEntryAsState()
    val currentRoute = backStack?.destination?.route

    // Apply saved startup screen once after the pref has loaded
    // and the NavHost has set its graph (a first back-stack entry): navigating before that throws.
    LaunchedEffect(savedScreen.value, backStack != null) {
        // The second key flips from false to true once the graph exists, which restarts this
        // effect even if the saved screen had already loaded.
        if (backStack != null) handleStartupScreen(navController, startupApplied, savedScreen)
    }

    // Follow route requests coming from MainActivity
    val ctx = LocalContext.current
    // This is null when the composition's context is not a MainActivity, and collectHotkeys
    // receives that null as it is.
    val activity = ctx as? MainActivity
    LaunchedEffect(activity) {
        collectHotkeys(activity, navController)
    }

    // Bottom bar is hidden on full-screen routes
    val hideRoutes = setOf("player/{tmdbId}/{type}/{providerJson}", "trailer/{url}/{title}", "auth")
    // Each pattern is cut at its first "{" to give a prefix. For example,
    // "player/{tmdbId}/{type}/{providerJson}" becomes "player/", and "auth" stays whole. When
    // currentRoute is null no comparison is true, so the bar is shown.
    val showBottomBar = hideRoutes.none { currentRoute?.startsWith(it.split("{")[0]) == true }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Scaffold(
            containerColor = Color(0xFF0A0A0A),
            bottomBar = {
                if (showBottomBar) {
                    PhoneBottomNav(
                        currentRoute = currentRoute,
                        onItemClick  = { route: String ->
                            navController.navigate(route) {
                                // Popping to the start destination with saved state, together with
                                // single top and restore, keeps one copy of each tab on the back
                                // stack and brings back a tab's earlier state when it is selected
                                // again.
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState    = true
                            }
                        }
                    )
                }
            }
        ) { paddingValues ->
            PhoneAppContent(paddingValues, navController = navController, updateViewModel = updateVm)
        }
        // Idle dimmer overlay drawn above the scaffold
        IdleDimmerOverlay()
    }
}

/**
 * Draws six fixed tabs and reports the clicked tab's route. Navigation itself is left to the
 * caller.
 */
@Composable
fun PhoneBottomNav(
    currentRoute: String?,
    onItemClick: (String) -> Unit
) {
    // A local class, visible only inside this function. The list below is rebuilt on every
    // recomposition.
    data class NavItem(
        val route: String,
        val icon: ImageVector,
        val label: String,
        val color: Color
    )

    val items = listOf(
        NavItem("home",        Icons.Default.Home,        "Главная",     Color(0xFFD4AF37)),
        NavItem("search",      Icons.Default.Search,      "Поиск",       Color(0xFF29B6F6)),
        NavItem("unfinished",  Icons.Default.PlayCircle,  "Досмотреть",  Color(0xFF4CAF50)),
        NavItem("history",     Icons.Default.History,     "История",     Color(0xFFFFC107)),
        NavItem("favorites",   Icons.Default.Favorite,    "Избранное",   Color(0xFFFF3B30)),
        NavItem("profile",     Icons.Default.Person,      "Профиль",     Color(0xFFD4AF37))
    )

    // The indicator is transparent, so a selected tab shows only by its own colour and a 2 dp
    // larger icon.
    NavigationBar(
        containerColor      = Color(0xFF141414)
    ) {
        items.forEach { item ->
            // Exact-match route (no startsWith)
            val selected = currentRoute == item.route
            NavigationBarItem(
                selected  = selected,
                onClick   = { onItemClick(item.route) },
                icon      = {
                    Icon(item.icon, contentDescription = item.label,
                        modifier = if (selected) Modifier.size(26.dp) else Modifier.size(24.dp))
                },
                label     = {
                    Text(item.label, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall)
                },
                alwaysShowLabel = true,
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor   = item.color,
                    selectedTextColor   = item.color,
                    unselectedIconColor = Color(0xFF6B7280),
                    unselectedTextColor = Color(0xFF6B7280),
                    indicatorColor      = Color.Transparent
                )
            )
        }
    }
}
