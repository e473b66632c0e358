package cz.evnonex.cinema.ui.tv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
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
import cz.evnonex.cinema.ui.tv.settings.TvSettingsScreen
import cz.evnonex.cinema.ui.tv.theme.GinBackground
import cz.evnonex.cinema.ui.tv.theme.GinOnSurfaceVariant
import cz.evnonex.cinema.ui.tv.theme.GinPrimary
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceDark

@Composable
fun TvApp() {
    val authViewModel: AuthGateViewModel = hiltViewModel()
    val authState by authViewModel.uiState.collectAsState()
    // Nothing below this gate is composed until activation, so the update check, back stack and
    // player prefs only start once the gate passes. onActivated can stay empty because the next
    // recomposition reads isActivated again and skips this branch.
    if (authState.isGateRequired && !authState.isActivated) {
        AuthGateScreen(
            isTv = true,
            onActivated = { },
            viewModel = authViewModel,
        )
        return
    }

    val updateViewModel: UpdateViewModel = hiltViewModel()
    LaunchedEffect(Unit) {
        updateViewModel.checkForUpdate(BuildConfig.VERSION_NAME, isTv = true)
    }
    UpdateDialog(isTv = true, viewModel = updateViewModel)

    val backStack = remember { mutableStateListOf<TvScreen>(TvScreen.Home) }
    // goBack never removes the last entry and navigateFromSidebar always re-adds Home, so the
    // fallback is not reached through these paths.
    val current: TvScreen = backStack.lastOrNull() ?: TvScreen.Home
    val exitDialog = remember { mutableStateOf(false) }

    // Pops one screen, or asks for exit confirmation when only the root is left.
    fun goBack() {
        // While the exit dialog is open, back does nothing; the dialog also ignores back itself,
        // so only its buttons close it.
        if (exitDialog.value) return
        if (backStack.size > 1) {
            backStack.removeAt(backStack.lastIndex)
        } else {
            exitDialog.value = true
        }
    }

    // Side-nav destinations always sit directly on top of Home.
    fun navigateFromSidebar(screen: TvScreen) {
        // Clearing first means back from any sidebar destination lands on Home, and choosing Home
        // leaves a single entry, so the next back asks to exit.
        backStack.clear()
        backStack.add(TvScreen.Home)
        if (screen != TvScreen.Home) {
            backStack.add(screen)
        }
    }

    val playerPrefs: PlayerPrefsViewModel = hiltViewModel()
    val defaultSeek by playerPrefs.seekSeconds.collectAsState()
    val startupScreen by playerPrefs.startupScreen.collectAsState()
    val defaultQuality by playerPrefs.defaultQuality.collectAsState()
    val idleMinutes by playerPrefs.idleDimmerMinutes.collectAsState()

    LaunchedEffect(idleMinutes) {
        // Pushed into shared state on every change, so the dimmer picks up a new timeout without
        // restarting.
        IdleDimmerState.timeoutMinutes = idleMinutes
    }

    val didApplyStartup = remember { mutableStateOf(false) }

    // Apply the startup-screen setting once, keeping Home underneath so back
    // still ends at the exit dialog.
    LaunchedEffect(startupScreen) {
        // Only the first startupScreen value seen is applied, so a later change to the setting
        // does not yank the user away from the current screen.
        if (!didApplyStartup.value) {
            didApplyStartup.value = true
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

    // Safe cast: under any other host this is null and only BackHandler routes back presses.
    val tvActivity = LocalContext.current as? TvMainActivity
    LaunchedEffect(tvActivity) {
        // Lets the activity send its own back events through the same goBack, so both paths share
        // the exit-dialog rule.
        tvActivity?.onBackRequested = { goBack() }
    }

    // Always enabled, so system back never finishes the activity directly; at the root it opens
    // the exit dialog instead.
    BackHandler(enabled = true) {
        goBack()
    }

    // The idle dimmer lives in the outer Box so it covers whichever screen is shown.
    Box(modifier = Modifier
        .fillMaxSize()) {
        when (current) {
            is TvScreen.Home -> TvHomeScreen(
                onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                onSearchClick = { navigateFromSidebar(TvScreen.Search) },
                onFavoritesClick = { navigateFromSidebar(TvScreen.Favorites) },
                onUnfinishedClick = { navigateFromSidebar(TvScreen.Unfinished) },
                onHistoryClick = { navigateFromSidebar(TvScreen.History) },
                onSettingsClick = { navigateFromSidebar(TvScreen.Settings) },
                onCategoryClick = { categoryId, categoryTitle -> backStack.add(TvScreen.Category(categoryId, categoryTitle)) },
            )
            is TvScreen.Category -> TvCategoryScreen(
                categoryId = current.categoryId,
                categoryTitle = current.categoryTitle,
                onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                onBack = { goBack() },
            )
            is TvScreen.Favorites -> TvLibraryWithSideNav(2, ::navigateFromSidebar) {
                TvFavoritesScreen(
                    onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                    onBack = { goBack() },
                )
            }
            is TvScreen.Unfinished -> TvLibraryWithSideNav(3, ::navigateFromSidebar) {
                TvUnfinishedScreen(
                    onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                    onBack = { goBack() },
                )
            }
            is TvScreen.History -> TvLibraryWithSideNav(4, ::navigateFromSidebar) {
                TvHistoryScreen(
                    onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                    onBack = { goBack() },
                )
            }
            is TvScreen.Search -> TvSearchScreen(
                onNavigateToDetail = { tmdbId, type -> backStack.add(TvScreen.Detail(tmdbId, type)) },
                onBack = { goBack() },
            )
            is TvScreen.Detail -> key(current.tmdbId, current.type) {
                TvDetailScreen(
                    tmdbId = current.tmdbId,
                    type = current.type,
                    onPlay = { source, title, subtitle, season, episode, startPositionMs ->
                        backStack.add(TvScreen.Player(source, current.tmdbId, current.type, title, subtitle, season, episode, startPositionMs))
                    },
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
                trailerUrl = current.url,
                title = current.title,
                onBack = { goBack() },
            )
            is TvScreen.Player -> key(current.tmdbId, current.season, current.episode, current.source.id, current.source.provider) {
                // Changing episode, season or source recreates the player instead of feeding new
                // arguments into a running one.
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
                onNavigateToAuth = { backStack.add(TvScreen.Auth) },
            )
            is TvScreen.Auth -> AuthGateScreen(
                isTv = true,
                onActivated = { goBack() },
                onBack = { goBack() },
            )
        }
        if (exitDialog.value) {
            TvExitConfirmDialog(
                onDismiss = { exitDialog.value = false },
            )
        }
        // Last child of the Box, so it draws above whichever screen is current.
        IdleDimmerOverlay()
    }
}

@Composable
fun TvExitConfirmDialog(
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val focusRequester = remember { FocusRequester() }

    LaunchedEffect(Unit) {
        // Initial focus goes to Back, so an immediate Enter press dismisses rather than exits.
        focusRequester.requestFocus()
    }

    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .offset {
                    IntOffset(
                        x = 0,
                        y = 40.dp.roundToPx(),
                    )
                }
                .padding(24.dp)
                .background(GinSurfaceDark, RoundedCornerShape(12.dp))
                .border(1.5.dp, GinPrimary, RoundedCornerShape(12.dp))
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
                TvButton(
                    text = context.getString(R.string.back),
                    onClick = onDismiss,
                    primary = false,
                    focusRequester = focusRequester,
                    onEnterPress = { onDismiss() },
                )
                // Takes the leftover width, pushing Exit to the far right, away from Back.
                Spacer(modifier = Modifier.weight(1f))
                TvButton(
                    text = context.getString(R.string.exit),
                    onClick = { (context as android.app.Activity).finish() },
                    primary = true,
                    onEnterPress = { (context as android.app.Activity).finish() },
                )
            }
        }
    }
}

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
            currentNavId = currentNavId,
            onFavoritesClick = { onNavSelect(TvScreen.Favorites) },
            onUnfinishedClick = { onNavSelect(TvScreen.Unfinished) },
            onHistoryClick = { onNavSelect(TvScreen.History) },
            onSearchClick = { onNavSelect(TvScreen.Search) },
            onSettingsClick = { onNavSelect(TvScreen.Settings) },
            onHomeClick = { onNavSelect(TvScreen.Home) },
        )
        // Weight gives the content all width left after the side nav.
        Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
            content()
        }
    }
}
