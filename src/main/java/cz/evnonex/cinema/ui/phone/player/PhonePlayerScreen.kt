/*
 * Plays one title on a phone and decides what to show: an ExoPlayer for a resolved stream, the
 * source's own web page, or a spinner while resolution is pending. PhonePlayerScreen keeps the
 * active source, season, episode, voice, start position and resolution flags in remembered states.
 * Keyed effects hand these states to the view model helpers, which load sources, save session
 * info, apply an episode's sources and resolve a stream. PhoneExoPlayerScreen builds a player per
 * URL and headers pair and reports its position to the view model every 500 ms. It also wires
 * gestures, the controls overlay and the menus to that player. The small action factories at the
 * end build callbacks that stamp lastTap, so each tap restarts the idle timer that hides the
 * controls.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.SeasonInfo
import cz.evnonex.cinema.ui.common.PlayerMenu
import cz.evnonex.cinema.ui.common.PlayerMenuSheet
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.ui.tv.player.WebViewPlayerScreen
import cz.evnonex.cinema.ui.tv.theme.GinGold
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The phone player for one title: resolves a playable stream for the active source (its direct
 * stream, else the backend's resolver), plays it in [PhoneExoPlayerScreen], switches source and
 * episode, and falls back to the source's embed page when no stream can be played.
 */
@Composable
fun PhonePlayerScreen(
    source: PlayerSource,
    tmdbId: Int,
    type: String,
    title: String,
    year: String,
    season: Int?,
    episode: Int?,
    startPositionMs: Long,
    voiceName: String?,
    seekSeconds: Int,
    defaultQuality: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    vm: TvPlayerViewModel = hiltViewModel(),
) {
    // This is a case-insensitive substring match, so "tv", "TV" or any type string containing "tv"
    // counts as a series.
    val isSeries = type.contains("tv", ignoreCase = true)
    // These states are remembered without keys. They take their first values from the parameters,
    // and later changes to the source, season, episode, voiceName or startPositionMs arguments do
    // not reset them.
    val activeSource = remember { mutableStateOf(source) }
    val currentSeason = remember { mutableStateOf(season) }
    val currentEpisode = remember { mutableStateOf(episode) }
    val currentVoiceName = remember { mutableStateOf(voiceName) }
    val startPosition = remember { mutableStateOf(startPositionMs) }
    // When set, this URL and its headers override the source's direct URL and headers below.
    val sniffed = remember { mutableStateOf<Pair<String, Map<String, String>>?>(null) }
    // While this is false and no stream URL exists, the spinner is shown.
    val serverTried = remember { mutableStateOf(false) }
    // This is set when the player reports a fatal error. It hides the player even if a stream URL
    // exists, but the web page shows only once serverTried is also true, and until then the
    // spinner shows.
    val useEmbedFallback = remember { mutableStateOf(false) }
    val awaitingEpisodeSources = remember { mutableStateOf(false) }
    val sources = vm.sources.collectAsState()
    val sourcesTarget = vm.sourcesTarget.collectAsState()
    val episodeNumbers = vm.episodeNumbers.collectAsState()
    val seasons = vm.seasons.collectAsState()
    val episodes = vm.episodes.collectAsState()
    val episodesBySeason = vm.episodesBySeason.collectAsState()

    // Sources (and, for series, seasons and episodes) of the current episode.
    LaunchedEffect(tmdbId, currentSeason.value, currentEpisode.value) {
        // The season and episode values are keys, so picking another episode reloads its sources.
        loadSources(vm, tmdbId, type, isSeries, currentSeason, currentEpisode)
    }
    // Progress saves name the source, episode and voice being played.
    LaunchedEffect(activeSource.value, currentSeason.value, currentEpisode.value, currentVoiceName.value) {
        saveSessionInfo(vm, tmdbId, type, currentSeason, currentEpisode, activeSource, currentVoiceName)
    }
    // After an episode change, the new episode's best-matching source takes over.
    LaunchedEffect(awaitingEpisodeSources.value, sources.value, sourcesTarget.value) {
        // Keying on sources and sourcesTarget re-runs this step each time the view model publishes
        // a new list while the flag is set.
        applyAwaitedEpisodeSources(
            tmdbId, awaitingEpisodeSources, sources, currentSeason, currentEpisode, sourcesTarget,
            activeSource, currentVoiceName, sniffed, serverTried, useEmbedFallback,
        )
    }
    // Resolution runs again whenever a switch clears serverTried.
    LaunchedEffect(activeSource.value, serverTried.value) {
        // When serverTried turns true, the effect is relaunched too, but this check makes that run
        // do nothing.
        if (!serverTried.value) {
            resolveDirectStream(vm, activeSource, currentSeason, currentEpisode, sniffed, serverTried)
        }
    }

    // This is remembered per view model only. The captured state objects are stable, but tmdbId
    // and type keep the values from the first composition with this vm.
    val onSourceSelected = remember(vm) {
        SourceSwitchAction(
            vm, tmdbId, type, startPosition, activeSource, sniffed, serverTried, useEmbedFallback,
            currentSeason, currentEpisode, currentVoiceName,
        )
    }
    // The neighbours of the current episode come from the view model's episode number list, not
    // from arithmetic on the episode number.
    val numbers = episodeNumbers.value
    val episodeNow = currentEpisode.value
    // Missing numbers are skipped. For example, with numbers [1, 2, 4, 5] at episode 4, the
    // previous episode is 2 and the next is 5. At either end, or for a film, the result is null
    // and the button is disabled.
    val previousEpisode = if (isSeries && episodeNow != null) numbers.filter { it < episodeNow }.maxOrNull() else null
    val nextEpisode = if (isSeries && episodeNow != null) numbers.filter { it > episodeNow }.minOrNull() else null
    // Another episode starts from its beginning once its sources have loaded.
    val goToEpisode: (Int, Int?) -> Unit = { ep, s ->
        if (s != null) currentSeason.value = s
        currentEpisode.value = ep
        startPosition.value = 0L
        awaitingEpisodeSources.value = true
    }

    val src = activeSource.value
    // A direct stream prefers directUrl over hlsUrl. Without hasDirectStream, only a sniffed URL
    // can be played.
    val directUrl = if (src.hasDirectStream) src.directUrl ?: src.hlsUrl else null
    // The URL and headers below both come from the sniffed pair when it exists, so they always
    // belong to the same stream.
    val streamUrl = sniffed.value?.first ?: directUrl
    val headers = sniffed.value?.second ?: src.headers
    Box(modifier.fillMaxSize().background(Color.Black)) {
        when {
            // The branches are tried in order, so a playable stream wins and the fallback page
            // needs serverTried.
            streamUrl != null && !useEmbedFallback.value -> {
                // Keyed on the URL and headers, so the view model receives the headers each time
                // the stream changes.
                LaunchedEffect(streamUrl, headers) { setStreamHeaders(vm, headers) }
                PhoneExoPlayerScreen(
                    streamUrl = streamUrl,
                    headers = headers,
                    startPositionMs = startPosition.value,
                    title = title,
                    year = year,
                    isSeries = isSeries,
                    currentSeason = currentSeason.value,
                    currentEpisode = currentEpisode.value,
                    hasPreviousEpisode = previousEpisode != null,
                    hasNextEpisode = nextEpisode != null,
                    onPreviousEpisode = { previousEpisode?.let { goToEpisode(it, null) } },
                    onNextEpisode = { nextEpisode?.let { goToEpisode(it, null) } },
                    seekSeconds = seekSeconds,
                    defaultQuality = defaultQuality,
                    voiceName = currentVoiceName.value,
                    sources = sources.value,
                    seasons = seasons.value,
                    episodes = episodes.value,
                    episodesBySeason = episodesBySeason.value,
                    onSourceSelected = { picked, pos -> onSourceSelected(picked, pos) },
                    onVoiceSelected = { voice ->
                        currentVoiceName.value = voice
                        vm.updateVoiceName(voice)
                    },
                    onSeasonSelected = { s -> vm.loadEpisodes(tmdbId, type, s) },
                    onEpisodeSelected = { ep, s -> goToEpisode(ep, s) },
                    onFatalError = { useEmbedFallback.value = true },
                    onBack = onBack,
                    viewModel = vm,
                )
            }
            // This branch is reached with no stream URL, or after a fatal error, but only once
            // resolution has been tried.
            serverTried.value -> {
                // No stream could be resolved (or it failed to play): the source's own page.
                val pageUrl = src.embedUrl ?: src.iframeUrl ?: src.rawUrl ?: ""
                WebViewPlayerScreen(url = pageUrl, title = title, onBack = onBack)
            }
            else -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = GinGold)
        }
    }
}

/**
 * ExoPlayer with the stream headers, the tap gestures, the seek thumbnail, the controls overlay
 * and the quality/voice/subtitle/episode menus. Progress is saved periodically and on leaving.
 */
@Composable
internal fun PhoneExoPlayerScreen(
    streamUrl: String,
    headers: Map<String, String>,
    startPositionMs: Long,
    title: String,
    year: String,
    isSeries: Boolean,
    currentSeason: Int?,
    currentEpisode: Int?,
    hasPreviousEpisode: Boolean,
    hasNextEpisode: Boolean,
    onPreviousEpisode: () -> Unit,
    onNextEpisode: () -> Unit,
    seekSeconds: Int,
    defaultQuality: String,
    voiceName: String?,
    sources: List<PlayerSource>,
    seasons: List<SeasonInfo>,
    episodes: List<Episode>,
    episodesBySeason: Map<Int, List<Episode>>,
    onSourceSelected: (PlayerSource, Long) -> Unit,
    onVoiceSelected: (String) -> Unit,
    onSeasonSelected: (Int) -> Unit,
    onEpisodeSelected: (episode: Int, season: Int) -> Unit,
    onFatalError: () -> Unit,
    onBack: () -> Unit,
    viewModel: TvPlayerViewModel,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.uiState.collectAsState()
    val lastTap = remember { mutableLongStateOf(0L) }
    val openMenu = remember { mutableStateOf(PlayerMenu.NONE) }
    val playerTracks = remember { mutableStateOf<Tracks?>(null) }
    // These wrappers let the listener, registered once per player, read the latest values without
    // being registered again.
    val currentIsSeries = rememberUpdatedState(isSeries)
    val currentHasNextEpisode = rememberUpdatedState(hasNextEpisode)
    val currentOnNextEpisode = rememberUpdatedState(onNextEpisode)
    // For example, 10 seconds becomes 10000 ms.
    val seekMs = seekSeconds * 1000L

    // A new player is built whenever the URL or the headers map changes, and the keyed effects
    // below restart with it.
    val exoPlayer = remember(streamUrl, headers) {
        // The headers go on every HTTP request the player's data source makes.
        val dataSource = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource))
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(streamUrl))
                prepare()
                // Playback starts by itself as soon as the media is prepared.
                playWhenReady = true
            }
    }
    DisposableEffect(exoPlayer) {
        // The listener setup returns a function. That function is called with this
        // DisposableEffectScope, and its result becomes the effect's dispose result.
        PhoneExoPlayerListenerEffect(
            startPositionMs, playerTracks, currentIsSeries, currentHasNextEpisode, currentOnNextEpisode,
            exoPlayer, viewModel, defaultQuality, voiceName, onFatalError,
        )(this)
    }
    LaunchedEffect(exoPlayer) { startProgressTracking(viewModel, exoPlayer) }
    // The overlay's time and seek bar follow the player.
    LaunchedEffect(exoPlayer) {
        // The loop stops only when the effect is cancelled, either by a new player or by the
        // screen leaving composition.
        while (true) {
            // ExoPlayer reports an unknown duration as a negative value, which is clamped to 0
            // here.
            viewModel.updatePlayback(exoPlayer.currentPosition, exoPlayer.duration.coerceAtLeast(0L), exoPlayer.isPlaying)
            delay(500)
        }
    }
    // lastTap is a key, so every tap cancels the pending hide and starts a new wait. Opening or
    // closing a menu does the same.
    LaunchedEffect(uiState.value.isControlsVisible, openMenu.value, lastTap.longValue) {
        hideControlsWhenIdle(viewModel, openMenu, uiState)
    }
    LaunchedEffect(uiState.value.isPlaying) { cleanupCacheWhenIdle(context, uiState) }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The built-in controller is turned off so that only the custom overlay is drawn. The
        // update step attaches whichever player is current after a rebuild.
        AndroidView(
            factory = { PlayerView(it).apply { useController = false } },
            update = { it.player = exoPlayer },
            modifier = Modifier.fillMaxSize()
                .pointerInput(exoPlayer, phoneTapGestures(viewModel, exoPlayer, seekMs, streamUrl, scope, lastTap, uiState)),
        )
        // The thumbnail fades in only while seeking and once a thumbnail for the target exists.
        AnimatedVisibility(
            visible = uiState.value.isSeeking && uiState.value.seekThumbnail != null,
            enter = fadeIn(), exit = fadeOut(),
            content = seekThumbnailOverlay(uiState),
        )
        // The controls stay hidden while any menu is open, even when marked visible.
        AnimatedVisibility(
            visible = uiState.value.isControlsVisible && openMenu.value == PlayerMenu.NONE,
            enter = fadeIn(), exit = fadeOut(),
        ) {
            // The overlay factory returns a function that is called with this
            // AnimatedVisibilityScope.
            PhonePlayerControlsOverlay(
                onBack, viewModel, isSeries, title, year, currentSeason, currentEpisode, lastTap, openMenu,
                seekSeconds, hasPreviousEpisode, hasNextEpisode, onPreviousEpisode, onNextEpisode,
                exoPlayer, seekMs, streamUrl, scope, uiState,
            )(this)
        }
        // The open menu; a choice closes it.
        val closeMenu = { openMenu.value = PlayerMenu.NONE }
        // The sheet is composed on every pass. Until the listener stores tracks, the player's
        // current tracks are shown.
        PlayerMenuSheet(
            menu = openMenu.value,
            player = exoPlayer,
            sources = sources,
            currentVoice = voiceName.orEmpty(),
            isSeries = isSeries,
            seasons = seasons,
            episodes = episodes,
            episodesBySeason = episodesBySeason,
            selectedSeason = currentSeason,
            selectedEpisode = currentEpisode,
            tracks = playerTracks.value ?: exoPlayer.currentTracks,
            onSourceSelected = { picked ->
                closeMenu()
                onSourceSelected(picked, exoPlayer.currentPosition)
            },
            onVoiceSelected = { voice ->
                closeMenu()
                onVoiceSelected(voice)
            },
            onSeasonSelected = onSeasonSelected,
            onEpisodeSelected = { ep, s ->
                closeMenu()
                onEpisodeSelected(ep, s)
            },
            onClose = closeMenu,
        )
    }
}

/** Sets a player flag held as an untyped state. */
fun setPhonePlayerFlag(state: MutableState<Any?>, value: Boolean) {
    // Any Boolean is stored into a state whose type allows any value.
    state.value = value
}

// ── Overlay actions ───────────────────────────────────────────────────────────

/** Opens the chosen menu; the tap counts as activity for the hide timer. */
internal fun menuTapAction(
    viewModel: TvPlayerViewModel,
    lastTap: MutableLongState,
    openMenu: MutableState<PlayerMenu>,
): (PlayerMenu) -> Unit = { menu ->
    lastTap.longValue = System.currentTimeMillis()
    viewModel.showControls()
    openMenu.value = menu
}

/**
 * The tap is stamped before navigating, so the controls do not hide in the middle of the change.
 */
internal fun episodeAction(onEpisode: () -> Unit, lastTap: MutableLongState): () -> Unit = {
    lastTap.longValue = System.currentTimeMillis()
    onEpisode()
}

/**
 * The direction is passed to SeekTapAction as 1 for forward and 0 otherwise. Its invoke is
 * returned as the callback.
 */
internal fun seekAction(
    player: ExoPlayer,
    seekMs: Long,
    viewModel: TvPlayerViewModel,
    hlsUrl: String,
    scope: CoroutineScope,
    lastTap: MutableLongState,
    forward: Boolean,
): () -> Unit = SeekTapAction(player, seekMs, viewModel, hlsUrl, scope, lastTap, if (forward) 1 else 0)::invoke

/**
 * ExoPlayer's isPlaying is false while buffering, so a tap then calls play() rather than pause().
 */
internal fun playPauseAction(player: ExoPlayer, lastTap: MutableLongState): () -> Unit = {
    lastTap.longValue = System.currentTimeMillis()
    if (player.isPlaying) player.pause() else player.play()
}

/**
 * This only records the time, which restarts the hide timer through the key above.
 */
internal fun tapAction(lastTap: MutableLongState): () -> Unit = {
    lastTap.longValue = System.currentTimeMillis()
}

/**
 * This hides the controls without stamping lastTap.
 */
internal fun hideMenuAction(viewModel: TvPlayerViewModel): () -> Unit = { hideControls(viewModel) }

/** Dragging the bar seeks the player and shows the thumbnail for the target. */
internal fun sliderChangeAction(
    viewModel: TvPlayerViewModel,
    hlsUrl: String,
    player: ExoPlayer,
    lastTap: MutableLongState,
    uiState: State<TvPlayerViewModel.PlayerUiState>,
): (Float) -> Unit = { fraction ->
    lastTap.longValue = System.currentTimeMillis()
    // The player's own duration once known; the bar's value is a fraction of it.
    val duration = player.duration.takeIf { it > 0 } ?: uiState.value.durationMs
    val target = (fraction * duration).toLong()
    viewModel.startSeeking(hlsUrl, target)
    player.seekTo(target)
}

/**
 * Ending the seek runs in the given scope, so cancelling that scope also drops the pending end.
 */
internal fun sliderFinishAction(scope: CoroutineScope, viewModel: TvPlayerViewModel): () -> Unit = {
    scope.launch { endSeekingAfterDelay(viewModel) }
}
