/*
 * Hosts the TV app: an activity that turns remote colour buttons and keyboard F1–F4 into hotkey
 * events on a shared flow, and a Compose tree whose back stack decides which screen is shown. The
 * activity reports key events and user interactions to the idle dimmer, clears its cache directory
 * when destroyed, and sets TvApp as its content. TvApp shows only the auth gate until activation
 * passes. After that it checks for updates, applies the startup-screen preference once, wires
 * hotkeys and back handling, and draws the exit dialog and idle dimmer above whichever screen sits
 * on top of the stack. The exit dialog and the library side-nav wrapper are small layouts used by
 * that tree.
 */
package cz.evnonex.cinema.ui.tv

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import cz.evnonex.cinema.BuildConfig
import cz.evnonex.cinema.R
import cz.evnonex.cinema.ui.common.IdleDimmerOverlay
import cz.evnonex.cinema.ui.common.IdleDimmerState
import cz.evnonex.cinema.ui.common.PlayerPrefsViewModel
import cz.evnonex.cinema.ui.common.auth.AuthGateScreen
import cz.evnonex.cinema.ui.common.auth.AuthGateViewModel
import cz.evnonex.cinema.ui.common.update.UpdateDialog
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.detail.TvDetailScreen
import cz.evnonex.cinema.ui.tv.home.TvCategoryScreen
import cz.evnonex.cinema.ui.tv.home.TvHomeScreen
import cz.evnonex.cinema.ui.tv.home.TvSideNav
import cz.evnonex.cinema.ui.tv.person.TvPersonScreen
import cz.evnonex.cinema.ui.tv.player.TvPlayerScreen
import cz.evnonex.cinema.ui.tv.player.WebViewPlayerScreen
import cz.evnonex.cinema.ui.tv.search.TvSearchScreen
import cz.evnonex.cinema.ui.tv.settings.SettingsButton
import cz.evnonex.cinema.ui.tv.settings.TvSettingsScreen
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinOnSurfaceVariant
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

    /**
     * Created lazily, so the manager is built with this activity on first request, and every later
     * call reuses that one instance.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Hilt's one-time set-up runs once the context is available (listener kind 0: TvMainActivity).
        addOnContextAvailableListener(`Hilt_TvMainActivity$1`(this, 0))
    }

    /**
     * Both Hilt hooks go through the same lazy manager, so the activity never holds two component
     * managers.
     */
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
        // Runs before any mapping, so every key counts as activity, including key-ups and the
        // hotkeys consumed below.
        IdleDimmerManager.notifyUserActivity()
        // F-klávesy z klávesnice a barevná tlačítka z dálkového ovladače mají stejný význam.
        val hotkey = when (event.keyCode) {
            // Several keys share one meaning. For example, the search key, F4 and the blue button
            // all yield SEARCH, and any unlisted key yields null and falls through to normal
            // dispatch.
            KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_F4, KeyEvent.KEYCODE_PROG_BLUE -> TvHotkey.SEARCH
            KeyEvent.KEYCODE_F1, KeyEvent.KEYCODE_PROG_RED -> TvHotkey.FAVORITES
            KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_PROG_GREEN -> TvHotkey.UNFINISHED
            KeyEvent.KEYCODE_F3, KeyEvent.KEYCODE_PROG_YELLOW -> TvHotkey.HISTORY
            else -> null
        }
        // Mapped keys are consumed on both down and up, so focus never sees them. Only the first
        // ACTION_DOWN emits, so holding a colour button gives one event rather than one per
        // auto-repeat.
        if (hotkey != null) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                // tryEmit never suspends. With no replay and a buffer of 8, up to eight events can
                // wait for a slow collector; past that it returns false and the hotkey is dropped.
                hotkeyEvents.tryEmit(hotkey)
            }
            return true  // konzumuje event — fokus systém ho nesmí zachytit a nic nerozpohybuje
        }
        // D-pad, OK, back and every other unmapped key take the normal path to the focused
        // composable.
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // TvApp is the only root, so all navigation lives in its composition rather than in
        // further activities.
        setContent {
            TvApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from deleting cached files is swallowed, so destruction always completes.
        // deleteRecursively itself reports partial failure by returning false, which is ignored
        // here.
        try { cacheDir.deleteRecursively() } catch (_: Exception) {}
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // onUserInteraction also fires for touch and trackball input, which dispatchKeyEvent never
        // sees, so those input kinds also keep the dimmer away.
        IdleDimmerManager.notifyUserActivity()
    }
}

/** The global hotkeys: colour buttons of the remote and F1–F4 of a keyboard. */
enum class TvHotkey { SEARCH, FAVORITES, UNFINISHED, HISTORY }

/**
 * Root composable. It collects the auth state first and builds navigation, preferences and
 * overlays only once the gate allows it.
 */
@Composable
fun TvApp() {
    val authViewModel: AuthGateViewModel = hiltViewModel()
    val authState by authViewModel.uiState.collectAsState()
    // Nothing below this gate is composed until activation, so the update check, back stack and
    // player prefs only start once the gate passes. onApproved can stay empty because the next
    // recomposition reads isActivated again and skips this branch.
    if (authState.isGateRequired && !authState.isActivated) {
        AuthGateScreen(
            isTv = true,
            onApproved = { },
            model = authViewModel,
        )
        // Returning here ends composition of this function for this pass, so nothing below is
        // composed or remembered while the gate is shown.
        return
    }

    val updateViewModel: UpdateViewModel = hiltViewModel()
    // Keyed on Unit, so the check runs once each time this part enters composition, which first
    // happens right after activation.
    LaunchedEffect(Unit) {
        updateViewModel.checkForUpdate(BuildConfig.VERSION_NAME, isTv = true)
    }
    UpdateDialog(isTv = true, viewModel = updateViewModel)

    // Held with remember, so the stack lasts while TvApp stays composed and starts again at Home
    // if the activity is recreated.
    val backStack = remember { mutableStateListOf<TvScreen>(TvScreen.Home) }
    // The fallback means an emptied list still shows Home instead of failing.
    val current: TvScreen = backStack.lastOrNull() ?: TvScreen.Home
    // This one flag is shared by goBack, the hotkeys and the library screens, so any of them can
    // open or close the exit dialog.
    val exitDialog = remember { mutableStateOf(false) }

    // Pops one screen, or asks for exit confirmation when only the root is left.
    val goBack = remember { GoBackAction(backStack, exitDialog, 0) }
    // Remembered, so the same action object is handed to screens on every recomposition instead of
    // a new lambda each time.
    val openDetail = remember { PushScreenAction(backStack, 1) }

    // Side-nav destinations always sit directly on top of Home.
    fun navigateFromSidebar(screen: TvScreen) {
        // This resolves to the top-level two-argument overload. The local one-argument form exists
        // so that ::navigateFromSidebar fits the (TvScreen) -> Unit parameter of
        // TvLibraryWithSideNav.
        navigateFromSidebar(backStack, screen)
    }

    val playerPrefs: PlayerPrefsViewModel = hiltViewModel()
    // collectAsState keeps these values current, so the player and the dimmer pick up changes made
    // in settings without a restart.
    val defaultSeek by playerPrefs.seekSeconds.collectAsState()
    val startupScreen by playerPrefs.startupScreen.collectAsState()
    val defaultQuality by playerPrefs.defaultQuality.collectAsState()
    val idleMinutes by playerPrefs.idleDimmerMinutes.collectAsState()

    // Re-runs on each new value. For example, setting 10 minutes in settings immediately sets the
    // shared dimmer timeout to 10.
    LaunchedEffect(idleMinutes) {
        IdleDimmerState.timeoutMinutes = idleMinutes
    }

    val didApplyStartup = remember { mutableStateOf(false) }

    // Apply the startup-screen setting once, keeping Home underneath so back
    // still ends at the exit dialog.
    LaunchedEffect(startupScreen) {
        // "home" is also the value shown until the stored one arrives, so only the first other
        // value is applied; a later change to the setting does not yank the user away.
        if (!didApplyStartup.value && startupScreen != "home") {
            // Set before navigating, so a recomposition caused by the push cannot apply the
            // startup screen a second time.
            didApplyStartup.value = true
            // For example, "history" maps to History, and any unknown string maps to Home, which
            // simply pushes nothing new on top of Home.
            val target = when (startupScreen) {
                "favorites" -> TvScreen.Favorites
                "unfinished" -> TvScreen.Unfinished
                "history" -> TvScreen.History
                "search" -> TvScreen.Search
                else -> TvScreen.Home
            }
            navigateFromSidebar(target)
        }
    }

    // as? yields null when the composition's context is not a TvMainActivity, and that null is
    // passed on unchanged.
    val tvActivity = LocalContext.current as? TvMainActivity
    // The activity's colour/F-key hotkeys open their screens the way the side nav does.
    TvAppHotkeys(tvActivity, exitDialog, backStack)

    // Always enabled, so the system back key never closes the activity directly; leaving from the
    // root goes through goBack and the exit dialog.
    BackHandler(enabled = true) {
        goBack()
    }

    // The idle dimmer lives in the outer Box so it covers whichever screen is shown.
    Box(modifier = Modifier
        .fillMaxSize()) {
        // Only the top entry is composed. Lower screens leave composition and are built again from
        // scratch when they become top, keeping only state held outside the composable.
        when (current) {
            is TvScreen.Home -> TvHomeScreen(
                onMovieClick = openDetail,
                onSearchClick = { navigateFromSidebar(TvScreen.Search) },
                onFavoritesClick = { navigateFromSidebar(TvScreen.Favorites) },
                onWatchClick = { navigateFromSidebar(TvScreen.Unfinished) },
                onHistoryClick = { navigateFromSidebar(TvScreen.History) },
                onSettingsClick = { navigateFromSidebar(TvScreen.Settings) },
                onShelfClick = remember { PushScreenAction(backStack, 0) },
            )
            is TvScreen.Category -> TvCategoryScreen(
                categoryId = current.categoryId,
                categoryTitle = current.categoryTitle,
                onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                onBack = { goBack() },
            )
            is TvScreen.Favorites -> TvLibraryWithSideNav(2, ::navigateFromSidebar) {
                // The helper's result is invoked at once. The 2 passed above is the index the side
                // nav highlights for Favorites, and 3 and 4 below do the same for the other two
                // library screens.
                LibraryContentOrClearIcon(backStack, exitDialog, 0)()
            }
            is TvScreen.Unfinished -> TvLibraryWithSideNav(3, ::navigateFromSidebar) {
                LibraryContentOrClearIcon(backStack, exitDialog, 1)()
            }
            is TvScreen.History -> TvLibraryWithSideNav(4, ::navigateFromSidebar) {
                LibraryContentOrClearIcon(backStack, exitDialog, 2)()
            }
            is TvScreen.Search -> TvSearchScreen(
                onMovieClick = { movie, type -> openDetail(movie.id, type ?: movie.displayType) },
                onBack = { goBack() },
            )
            is TvScreen.Detail -> key(current.tmdbId, current.type) {
                // Keying on id and type makes a detail pushed over another detail start fresh
                // instead of reusing the previous title's remembered state.
                TvDetailScreen(
                    tmdbId = current.tmdbId,
                    type = current.type,
                    onPlay = remember(current) { StartPlaybackAction(current, backStack, 0) },
                    onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                    onPersonClick = { personId, name -> backStack.add(TvScreen.Person(personId, name)) },
                    onPlayTrailer = { url, title -> backStack.add(TvScreen.Trailer(url, title)) },
                    onBack = { goBack() },
                )
            }
            is TvScreen.Person -> TvPersonScreen(
                personId = current.personId,
                personName = current.name,
                onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                onBack = { goBack() },
            )
            is TvScreen.Trailer -> WebViewPlayerScreen(
                url = current.url,
                title = current.title,
                onBack = { goBack() },
            )
            is TvScreen.Player -> key(current.tmdbId, current.season, current.episode, current.source.id, current.source.provider) {
                // Keying on episode and source makes switching either one tear down and rebuild
                // the player instead of updating it in place.
                TvPlayerScreen(
                    source = current.source,
                    tmdbId = current.tmdbId,
                    type = current.type,
                    title = current.title,
                    subtitle = current.subtitle,
                    season = current.season,
                    episode = current.episode,
                    startPositionMs = current.startPositionMs,
                    selectedVoiceName = current.voiceName,
                    defaultSeekSeconds = defaultSeek,
                    defaultQuality = defaultQuality,
                    onBack = { goBack() },
                )
            }
            is TvScreen.Settings -> TvSettingsScreen(
                updateViewModel = updateViewModel,
                onBack = { goBack() },
                onNavigateToAuth = remember { PushFixedScreenAction(backStack, 0) },
            )
            is TvScreen.Auth -> AuthGateScreen(
                isTv = true,
                onApproved = { goBack() },
                onSkip = { goBack() },
            )
        }
        // Drawn after the screen, so the dialog appears above it. The dimmer overlay comes last,
        // so it covers even the dialog.
        if (exitDialog.value) {
            TvExitConfirmDialog(
                onDismiss = { exitDialog.value = false },
            )
        }
        IdleDimmerOverlay()
    }
}

/**
 * Confirms leaving the app. Back-press and outside-click dismissal are disabled and
 * onDismissRequest is empty, so only the two buttons close the card. The effect passes the
 * requester that is attached to the Back button to requestBackFocusAfterDelay.
 */
@Composable
fun TvExitConfirmDialog(
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val focusRequester = remember { FocusRequester() }

    LaunchedEffect(Unit) {
        requestBackFocusAfterDelay(focusRequester)
    }

    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        TvExitConfirmDialogLayout(focusRequester, context, onDismiss)
    }
}

/** Body of the exit card: title, question, Back and Exit. */
@Composable
internal fun ColumnScope.ExitConfirmCardContent(
    focusRequester: FocusRequester,
    context: Context,
    onDismiss: () -> Unit,
) {
    // The padding goes on this inner column, so the 16 dp spacing applies between the title, the
    // message and the button row.
    Column(
        modifier = Modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            text = context.getString(R.string.exit),
            style = MaterialTheme.typography.titleLarge,
            color = Color.White,
        )
        Text(
            text = context.getString(R.string.exit_message),
            style = MaterialTheme.typography.bodyLarge,
            color = GinOnSurfaceVariant,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only Back carries the focus requester, so the dialog opens with focus on the choice
            // that keeps the app running.
            TvButton(
                text = context.getString(R.string.back),
                onClick = onDismiss,
                primary = false,
                focusRequester = focusRequester,
            )
            // The weighted spacer takes all spare width, pushing Exit to the far end of the row,
            // away from Back.
            Spacer(modifier = Modifier.weight(1f))
            // Exit finishes the activity, which in turn reaches onDestroy and the cache clearing
            // there.
            TvButton(
                text = context.getString(R.string.exit),
                onClick = { (context as android.app.Activity).finish() },
                primary = true,
            )
        }
    }
}

/** A focusable dialog button: [SettingsButton] sized to its text; OK/Enter clicks it, [primary] marks the exit. */
@Composable
private fun TvButton(
    text: String,
    onClick: () -> Unit,
    primary: Boolean,
    focusRequester: FocusRequester? = null,
) {
    // The focusRequester modifier is applied only when one is given, so buttons without it stay
    // ordinary focus targets.
    SettingsButton(
        text = text,
        modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier,
        highlighted = primary,
        onClick = onClick,
    )
}

/**
 * Lays out the side nav on the left and the library content beside it. Every nav entry, Home
 * included, goes through onNavSelect, and currentNavId picks which entry is highlighted.
 */
@Composable
fun TvLibraryWithSideNav(
    currentNavId: Int,
    onNavSelect: (TvScreen) -> Unit,
    content: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(GinBackground),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        TvSideNav(
            selectedIndex = currentNavId,
            onFavoritesClick = { onNavSelect(TvScreen.Favorites) },
            onWatchClick = { onNavSelect(TvScreen.Unfinished) },
            onHistoryClick = { onNavSelect(TvScreen.History) },
            onSearchClick = { onNavSelect(TvScreen.Search) },
            onSettingsClick = { onNavSelect(TvScreen.Settings) },
            onHomeClick = { onNavSelect(TvScreen.Home) },
        )
        // weight(1f) gives the content all width left after the nav, and fillMaxHeight stretches
        // it to the full row height.
        Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
            content()
        }
    }
}
