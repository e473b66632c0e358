/*
 * Runs one title from source lookup to playback. TvPlayerScreen keeps the chosen source, season,
 * episode, voice and resolved stream in remembered state, and keyed effects reload sources and
 * episodes, pick a source, update the shown info and resolve the stream whenever those states
 * change. A resolved URL is handed to ExoPlayerScreen. That screen owns the ExoPlayer and ties its
 * overlays, key handlers and menus to shared flags: open menu, quick seek, which control row is
 * active, and the last interaction time. Episode and source switches are helper objects that write
 * the same states, so a switch flows back through the effects above.
 */
package cz.evnonex.cinema.ui.tv.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.common.PlayerMenuSheet
import cz.evnonex.cinema.ui.common.SelectVideoTrackAction
import cz.evnonex.cinema.ui.common.SourcePickerDialog
import cz.evnonex.cinema.ui.common.VideoTrack
import cz.evnonex.cinema.ui.common.VideoTrackRungDescending
import cz.evnonex.cinema.ui.common.formatClock
import cz.evnonex.cinema.ui.tv.theme.GinGold
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Player clock text, "1:02:05" or "2:05", from milliseconds. */
fun formatTime(ms: Long): String = formatClock(ms.coerceAtLeast(0L) / 1000)

/** Pins the highest video track not above the quality setting ("1080", "720", "480"); "auto" keeps ABR. */
internal fun applyDefaultQuality(player: ExoPlayer, quality: String) {
    // Only the digits are kept, so "1080p" gives 1080. "auto" has no digits, so toIntOrNull yields
    // null and the player's own track choice is left alone.
    val maxHeight = quality.filter { it.isDigit() }.toIntOrNull() ?: return
    // Only supported tracks in video groups are candidates. If the player has no tracks yet, the
    // list is empty and the match below returns early.
    val tracks = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }.flatMap { group ->
        (0 until group.length).filter { group.isTrackSupported(it) }.map { i ->
            val height = group.getTrackFormat(i).height
            VideoTrack(height, height, group, i, group.isTrackSelected(i))
        }
    }
    // Heights of 0 or below, as with an unknown size, are dropped by the 1..maxHeight range.
    // Example: tracks of 2160, 1080 and 720 with "1080" keep only 1080 and 720; the first after
    // sorting with VideoTrackRungDescending is chosen.
    val match = tracks.filter { it.height in 1..maxHeight }.sortedWith(VideoTrackRungDescending()).firstOrNull() ?: return
    // The action is built with an empty callback and invoked at once.
    SelectVideoTrackAction(player, match) {}()
}

/** "S1 E3" for an episode of a series; otherwise the subtitle the caller gave. */
internal fun formatEpisodeSubtitle(isSeries: Boolean, season: Int?, episode: Int?, subtitle: String): String =
    if (isSeries && season != null && episode != null) "S$season E$episode" else subtitle

/**
 * Plays one title: loads its sources (and seasons for a series), picks the source, resolves the
 * stream (direct, the backend's resolver, the hidden-WebView sniffer, else the provider's page in
 * the web player), then plays it in ExoPlayer with the HUD, controls, menus and remote keys.
 */
@Composable
fun TvPlayerScreen(
    source: PlayerSource,
    tmdbId: Int,
    type: String,
    title: String,
    subtitle: String,
    season: Int?,
    episode: Int?,
    startPositionMs: Long,
    selectedVoiceName: String?,
    defaultSeekSeconds: Int,
    defaultQuality: String,
    onBack: () -> Unit,
    viewModel: TvPlayerViewModel = hiltViewModel(),
) {
    // A season argument marks the title as a series even when type is not "tv".
    val isSeries = type == "tv" || season != null
    // These remember blocks have no keys, so they copy the arguments only on the first
    // composition. After that, only the switch helpers and selectors change them.
    val currentSeason = remember { mutableStateOf(season) }
    val currentEpisode = remember { mutableStateOf(episode) }
    val activeSource = remember { mutableStateOf(source) }
    val currentVoiceName = remember { mutableStateOf(selectedVoiceName) }
    val startPosition = remember { mutableStateOf(startPositionMs) }
    // Holds the URL and headers found by the page sniffer, written through SniffedStreamSetter
    // below. It is null until a stream is found or after a switch clears it.
    val sniffed = remember { mutableStateOf<Pair<String, Map<String, String>>?>(null) }
    val serverTried = remember { mutableStateOf(false) }
    val useEmbedFallback = remember { mutableStateOf(false) }
    val awaitingEpisodeSources = remember { mutableStateOf(false) }
    val showSourcePicker = remember { mutableStateOf(false) }
    val sources = viewModel.sources.collectAsState()
    val sourcesTarget = viewModel.sourcesTarget.collectAsState()
    val uiState = viewModel.uiState.collectAsState()
    // Recomputed on every recomposition, so the HUD text follows the current season and episode,
    // for example "S2 E5".
    val episodeSubtitle = formatEpisodeSubtitle(isSeries, currentSeason.value, currentEpisode.value, subtitle)

    // Keyed on tmdbId, so sources and the backdrop load once per title, not on every
    // recomposition.
    LaunchedEffect(tmdbId) {
        tvPlayerScreenLoadSources(viewModel, tmdbId, type, isSeries, currentSeason, currentEpisode)
        viewModel.loadBackdropIfMissing(tmdbId, type)
    }
    // Restarts whenever currentSeason changes, including when the episode step moves to another
    // season.
    LaunchedEffect(currentSeason.value) { tvPlayerScreenLoadEpisodes(isSeries, viewModel, tmdbId, type, currentSeason) }
    // Runs again whenever the source list, its target or the waiting flag changes, so a picked
    // episode gets its source once its list arrives.
    LaunchedEffect(sources.value, sourcesTarget.value, awaitingEpisodeSources.value) {
        tvPlayerScreenPickSource(
            tmdbId, awaitingEpisodeSources, sources, currentSeason, currentEpisode, sourcesTarget,
            activeSource, currentVoiceName, sniffed, serverTried, useEmbedFallback,
        )
    }
    LaunchedEffect(activeSource.value, currentSeason.value, currentEpisode.value, currentVoiceName.value) {
        tvPlayerScreenUpdateInfo(viewModel, title, episodeSubtitle, tmdbId, type, currentSeason, currentEpisode, activeSource, currentVoiceName)
    }
    // Resolution is held back while episode sources are awaited. It runs again when the active
    // source changes or the wait ends.
    LaunchedEffect(activeSource.value, awaitingEpisodeSources.value) {
        if (!awaitingEpisodeSources.value) {
            tvPlayerScreenResolveStream(viewModel, activeSource, currentSeason, currentEpisode, sniffed, serverTried)
        }
    }

    // Switching the source keeps the position reached and remembers the choice.
    val sourceSwitch = TvPlayerSourceSwitch(
        viewModel, tmdbId, type, startPosition, activeSource, sniffed, serverTried, useEmbedFallback,
        currentSeason, currentEpisode, currentVoiceName, uiState,
    )
    // Picking an episode resets the stream and waits for that episode's sources.
    val selectEpisode = TvPlayerEpisodeSwitch(
        viewModel, tmdbId, type, currentSeason, currentEpisode, startPosition,
        awaitingEpisodeSources, sniffed, serverTried, useEmbedFallback, 0,
    )
    // Picking an episode calls TvPlayerEpisodeSwitch with id 0: it sets the episode, sets the
    // season only if one is given, resets the start position to 0, clears the sniffed stream and
    // both fallback flags, and reloads sources with the forced flag.
    val src = activeSource.value
    // A direct URL is taken over the HLS URL, and either one only when hasDirectStream is set.
    val directUrl = if (src.hasDirectStream) src.directUrl ?: src.hlsUrl else null
    // The waiting check comes first, so the previous episode's stream is not kept on screen while
    // the next one's sources load.
    val stream = when {
        awaitingEpisodeSources.value -> null
        directUrl != null -> directUrl to src.headers
        else -> sniffed.value
    }
    // The first non-null of the embed, iframe and raw URLs is the page used for sniffing or the
    // web player.
    val pageUrl = src.embedUrl ?: src.iframeUrl ?: src.rawUrl

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        when {
            // Keying on the URL drops the old ExoPlayerScreen composition when the URL changes, so
            // its remembered player is built again. A change of headers alone keeps the old
            // player.
            stream != null -> key(stream.first) {
                ExoPlayerScreen(
                    videoUrl = stream.first,
                    headers = stream.second,
                    hlsUrl = src.hlsUrl ?: stream.first,
                    title = title,
                    subtitle = episodeSubtitle,
                    isSeries = isSeries,
                    currentSeason = currentSeason,
                    currentEpisode = currentEpisode,
                    startPositionMs = startPosition.value,
                    currentVoiceName = currentVoiceName,
                    defaultSeekSeconds = defaultSeekSeconds,
                    defaultQuality = defaultQuality,
                    tmdbId = tmdbId,
                    type = type,
                    onSourceSelected = { s, pos -> sourceSwitch(s, pos ?: 0L) },
                    onSelectEpisode = { e, s -> selectEpisode(e, s) },
                    viewModel = viewModel,
                    onBack = onBack,
                )
            }
            // Reached only with no stream. The backdrop and spinner show while sources are
            // awaited, before the server path has been tried, or when there is no page URL.
            awaitingEpisodeSources.value || !serverTried.value || pageUrl == null -> {
                AsyncImage(
                    model = uiState.value.backdropUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
                CircularProgressIndicator(color = GinGold, modifier = Modifier.align(Alignment.Center))
            }
            // Set by StreamResolverGate's onFallback, after which the provider page plays in the
            // web player.
            useEmbedFallback.value -> WebViewPlayerScreen(
                url = pageUrl,
                title = title,
                onBack = onBack,
                onSelectSource = { showSourcePicker.value = true },
            )
            else -> StreamResolverGate(
                url = pageUrl,
                onResolved = SniffedStreamSetter(sniffed),
                onFallback = { useEmbedFallback.value = true },
                onSelectSource = { showSourcePicker.value = true },
            )
        }
        // Drawn after the branch above, so the picker sits on top of whatever is shown. A choice
        // starts the new source from position 0.
        if (showSourcePicker.value) {
            SourcePickerDialog(
                sources = sources.value,
                loading = viewModel.sourcesLoading.collectAsState().value,
                onSelect = {
                    showSourcePicker.value = false
                    sourceSwitch(it, 0L)
                },
                onDismiss = { showSourcePicker.value = false },
            )
        }
    }
}

/** ExoPlayer for a resolved stream, with its HUD, controls, menus and remote keys. */
@Composable
private fun ExoPlayerScreen(
    videoUrl: String,
    headers: Map<String, String>,
    hlsUrl: String,
    title: String,
    subtitle: String,
    isSeries: Boolean,
    currentSeason: MutableState<Int?>,
    currentEpisode: MutableState<Int?>,
    startPositionMs: Long,
    currentVoiceName: MutableState<String?>,
    defaultSeekSeconds: Int,
    defaultQuality: String,
    tmdbId: Int,
    type: String,
    onSourceSelected: (PlayerSource, Long?) -> Unit,
    onSelectEpisode: (Int, Int?) -> Unit,
    viewModel: TvPlayerViewModel,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered without keys, so the URL and headers are read only when the player is built. A
    // new stream relies on the key around this screen to get a new player. The headers go on every
    // request as default properties.
    val exoPlayer = remember {
        val dataSource = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(headers)
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource))
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(videoUrl))
                // playWhenReady is set before prepare, so playback starts as soon as the media is
                // ready.
                playWhenReady = true
                prepare()
            }
    }
    // The holder is kept beside the snapshot so that lambdas outliving this composition, such as
    // performSeekStep and the cache loop, read the latest state.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState = uiStateHolder.value
    val seasons = viewModel.seasons.collectAsState()
    val episodes = viewModel.episodes.collectAsState()
    val episodeNumbers = viewModel.episodeNumbers.collectAsState()
    val episodesBySeason = viewModel.episodesBySeason.collectAsState()
    val sources = viewModel.sources.collectAsState()
    val playerTracks = remember { mutableStateOf<Tracks?>(null) }
    // Holds the pending seek commit. Each seek step cancels it, so only the last press in a burst
    // commits, and the back handler also cancels it.
    val seekAutoPlayJob = remember { mutableStateOf<Job?>(null) }
    val openMenu = remember { mutableStateOf(PlayerMenu.NONE) }
    val isQuickSeek = remember { mutableStateOf(false) }
    val topBarActive = remember { mutableStateOf(false) }
    val transportActive = remember { mutableStateOf(false) }
    val seekBarActive = remember { mutableStateOf(false) }
    val isMinimalHudVisible = remember { mutableStateOf(true) }
    // Updated on each interaction. It is a key of the hide-controls effect, so every update
    // restarts that countdown.
    val lastInteraction = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val rootFocusRequester = remember { FocusRequester() }
    val topBarFocusRequester = remember { FocusRequester() }
    val playPauseFocusRequester = remember { FocusRequester() }
    val seekBarFocusRequester = remember { FocusRequester() }
    // Example: 10 seconds gives 10_000 ms per seek step.
    val seekMs = defaultSeekSeconds * 1000L

    // Next / previous episode, across season ends.
    val episodeIndex = episodeNumbers.value.indexOf(currentEpisode.value)
    // Id 0 steps forward. The previous-episode step below uses id 2, which falls into the backward
    // branch.
    val onNextEpisode = TvPlayerEpisodeStep(
        isSeries, episodeIndex, onSelectEpisode, viewModel, tmdbId, type, episodeNumbers,
        currentSeason, currentEpisode, seasons, 0,
    )
    val onPreviousEpisode = TvPlayerEpisodeStep(
        isSeries, episodeIndex, onSelectEpisode, viewModel, tmdbId, type, episodeNumbers,
        currentSeason, currentEpisode, seasons, 2,
    )
    // A missing season counts as 1, the same default the episode step uses.
    val season = currentSeason.value ?: 1
    // There is a next episode when one follows in the list or a higher season exists. Example:
    // episodes [1, 2, 3] at episode 3 give index 2; 2 is not below lastIndex 2, so only a later
    // season makes this true.
    val hasNextEpisode = isSeries && (episodeIndex in 0 until episodeNumbers.value.lastIndex ||
        seasons.value.any { it.seasonNumber > season })
    val hasPreviousEpisode = isSeries && (episodeIndex > 0 || seasons.value.any { it.seasonNumber < season })
    // rememberUpdatedState lets the player effect, which is keyed only on exoPlayer, call the
    // latest values without restarting.
    val currentIsSeries = rememberUpdatedState(isSeries)
    val currentHasNextEpisode = rememberUpdatedState(hasNextEpisode)
    val currentOnNextEpisode = rememberUpdatedState<() -> Unit>(onNextEpisode)
    val currentOnPreviousEpisode = rememberUpdatedState<() -> Unit>(onPreviousEpisode)

    val commitSeekAndPlay = rememberUpdatedState<() -> Unit>(
        TvPlayerSeekEnd(uiState, exoPlayer, viewModel, seekAutoPlayJob, isQuickSeek, lastInteraction)
    )
    // While seeking, steps build on the pending target rather than on the player position, so
    // presses add up. Example: from 60_000 with 10_000 steps, three presses aim at 70_000, 80_000
    // and 90_000. A backward step at 5_000 is clamped to 0.
    val performSeekStep: (Long) -> Unit = { step ->
        val now = uiStateHolder.value
        val base = if (now.isSeeking) now.seekTargetMs else exoPlayer.currentPosition
        // Hidden controls get the quick-seek strip only.
        if (!now.isControlsVisible) {
            // Quick-seek mode is set before the controls are shown, so the overlay knows to show
            // only the strip.
            isQuickSeek.value = true
            viewModel.showControls()
        }
        viewModel.startSeeking(hlsUrl, (base + step).coerceAtLeast(0L))
        lastInteraction.longValue = System.currentTimeMillis()
        seekAutoPlayJob.value?.cancel()
        seekAutoPlayJob.value = scope.launch { commitSeekAfterDelay { commitSeekAndPlay.value() } }
    }

    // The helper is built, then applied to the DisposableEffectScope, and its result is this
    // effect's dispose result. A new player runs it again.
    DisposableEffect(exoPlayer) {
        TvPlayerDisposableEffect(
            exoPlayer, defaultQuality, playerTracks, currentVoiceName, viewModel, startPositionMs,
            currentIsSeries, currentHasNextEpisode, currentOnNextEpisode,
            { viewModel.showControls() }, seekAutoPlayJob,
        )(this)
    }
    // Keyed on the player, so thumbnails are prepared again for each new stream.
    LaunchedEffect(exoPlayer) { viewModel.setupStreamHeaders(hlsUrl, headers) }
    LaunchedEffect(exoPlayer) { viewModel.trackPlayerProgress(exoPlayer) }
    // The Unit key starts the clock ticker and the first focus request once for the life of this
    // screen.
    LaunchedEffect(Unit) { tickNowMs(nowMs) }
    LaunchedEffect(Unit) { requestRootFocus(rootFocusRequester) }
    // The key starts the loop when playback starts and cancels it when playback stops. The loop
    // reads the holder, so it stops on the latest value rather than on this snapshot.
    LaunchedEffect(uiState.isPlaying) {
        while (isActive && uiStateHolder.value.isPlaying) cleanCacheWhilePlaying(uiStateHolder.value, context)
    }
    // Any change of these keys cancels the pending delay and starts it again.
    LaunchedEffect(uiState.isControlsVisible, uiState.isPlaying) { hideHudAfterDelay(uiState, isMinimalHudVisible) }
    // The open menu is a key as well, so opening or closing a menu restarts the hide countdown.
    LaunchedEffect(uiState.isControlsVisible, uiState.isPlaying, lastInteraction.longValue, openMenu.value) {
        hideControlsAfterDelay(uiState, viewModel, rootFocusRequester, openMenu, topBarActive, transportActive, seekBarActive, isQuickSeek)
    }
    LaunchedEffect(uiState.isControlsVisible) {
        restoreControlsFocus(
            uiState, rootFocusRequester, topBarActive, topBarFocusRequester, transportActive,
            playPauseFocusRequester, seekBarActive, seekBarFocusRequester,
        )
    }

    // The preview handler sees keys before the focused child does. The plain handler gets only
    // keys that no child has consumed. commitSeekAndPlay.value is the commit built in this
    // composition.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent(
                ExoPlayerPreviewKeyHandler(
                    uiState, exoPlayer, viewModel, performSeekStep, seekMs, commitSeekAndPlay.value, openMenu,
                    currentIsSeries, lastInteraction, currentOnNextEpisode, currentOnPreviousEpisode,
                    isQuickSeek, seekAutoPlayJob, transportActive, seekBarActive, topBarActive,
                    playPauseFocusRequester, seekBarFocusRequester,
                )
            )
            .onKeyEvent(
                ExoPlayerKeyHandler(
                    performSeekStep, seekMs, uiState, commitSeekAndPlay.value, viewModel, exoPlayer,
                    rootFocusRequester, onBack, openMenu, topBarActive, transportActive, seekBarActive,
                    lastInteraction, isQuickSeek, seekAutoPlayJob, playPauseFocusRequester,
                    topBarFocusRequester, seekBarFocusRequester,
                )
            )
            .focusRequester(rootFocusRequester)
            .focusable()
    ) {
        // The player view is created from the remembered player with factory id 0.
        AndroidView(factory = TvPlayerViewFactory(exoPlayer, 0), modifier = Modifier.fillMaxSize())

        if (uiState.isLoading) {
            CircularProgressIndicator(color = GinGold, modifier = Modifier.align(Alignment.Center))
        }
        uiState.errorMessage?.let {
            Text(it, color = Color.White, fontSize = 16.sp, modifier = Modifier.align(Alignment.Center).padding(24.dp))
        }

        // Shown only while the full controls are hidden, so the two overlays never show at the
        // same time.
        AnimatedVisibility(
            visible = isMinimalHudVisible.value && !uiState.isControlsVisible,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The HUD's invoke is a member extension on AnimatedVisibilityScope. It needs both the
            // HUD instance from with and the scope from this lambda.
            with(TvPlayerMinimalHud(title, subtitle, isSeries, currentSeason.value, currentEpisode.value, nowMs)) { invoke() }
        }

        // The back handler passed below cancels the pending seek commit, then closes a menu, then
        // the overlays, and leaves the player only when none is open.
        AnimatedVisibility(visible = uiState.isControlsVisible, enter = fadeIn(), exit = fadeOut()) {
            ExoPlayerVisibilityContent(
                scope = this,
                title = title,
                subtitle = subtitle,
                uiState = uiState,
                player = exoPlayer,
                seekMs = seekMs,
                hlsUrl = hlsUrl,
                model = viewModel,
                topBarFocusRequester = topBarFocusRequester,
                playPauseFocusRequester = playPauseFocusRequester,
                seekBarFocusRequester = seekBarFocusRequester,
                performSeekStep = performSeekStep,
                isSeries = isSeries,
                hasPreviousEpisode = hasPreviousEpisode,
                hasNextEpisode = hasNextEpisode,
                onPreviousEpisode = onPreviousEpisode,
                onNextEpisode = onNextEpisode,
                onBack = TvPlayerBackHandler(
                    rootFocusRequester, uiState, viewModel, onBack, seekAutoPlayJob, openMenu,
                    topBarActive, transportActive, seekBarActive, isQuickSeek,
                ),
                isQuickSeek = isQuickSeek,
                seekBarActive = seekBarActive,
                lastInteraction = lastInteraction,
                openMenu = openMenu,
                topBarActive = topBarActive,
                transportActive = transportActive,
                seekAutoPlayJob = seekAutoPlayJob,
                rootFocusRequester = rootFocusRequester,
            )
        }

        // The sheet is in the tree only while a menu is open. Its close helper is rebuilt on each
        // composition from the shared focus and row flags.
        if (openMenu.value != PlayerMenu.NONE) {
            val closeMenu = TvPlayerMenuCloser(rootFocusRequester, openMenu, topBarActive, transportActive, seekBarActive)
            PlayerMenuSheet(
                openMenu.value,
                exoPlayer,
                sources.value,
                currentVoiceName.value.orEmpty(),
                isSeries,
                seasons.value,
                episodes.value,
                episodesBySeason.value,
                currentSeason.value,
                currentEpisode.value,
                playerTracks.value ?: exoPlayer.currentTracks,
                TvPlayerSourceSelector(onSourceSelected, exoPlayer, rootFocusRequester, openMenu, topBarActive, transportActive, seekBarActive),
                TvPlayerVoiceSelector(viewModel, currentVoiceName, 0),
                TvPlayerSeasonSelector(viewModel, tmdbId, type),
                TvPlayerIndexSelector(onSelectEpisode, rootFocusRequester, openMenu, topBarActive, transportActive, seekBarActive),
                closeMenu,
            )
        }
    }
}
