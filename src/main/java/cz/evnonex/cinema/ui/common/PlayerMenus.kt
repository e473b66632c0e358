/*
 * The player overlay's menus and controls for an ExoPlayer. PlayerTopActions reports a PlayerMenu
 * value through onMenu, and PlayerMenuSheet draws the matching menu in a panel on the right.
 * Quality and subtitle menus change the player's track selection parameters themselves, while
 * voice, source, season and episode choices go out through the caller's callbacks. Track lists are
 * built from the current Tracks value and remembered per value, so a new Tracks object rebuilds
 * them. Rows and tiles get focus through FocusRequesters remembered here, and key handler objects
 * passed to onKeyEvent decide how D-pad keys move between them.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.data.model.SeasonInfo
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurface
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.theme.tvClickable
import kotlin.math.abs

/** The player's menus; NONE = no menu open. */
enum class PlayerMenu { NONE, VOICE, QUALITY, SUBTITLES, EPISODE }

/** Heights of the quality menu's rungs, highest first. */
internal val QUALITY_LADDER = listOf(2160, 1440, 1080, 720, 480, 360, 240)

/** A stream source in the voice menu's provider groups. */
typealias StreamSourceInfo = PlayerSource

/** One text track: its group and its index in the group. */
typealias SubtitleOption = Pair<Tracks.Group, Int>

/** Small heading inside a menu list. */
@Composable
internal fun SectionLabel(text: String) {
    // The 70% alpha sand colour keeps the heading dimmer than the white rows it introduces, and
    // the larger top padding separates it from the rows above.
    Text(
        text,
        color = GinSand.copy(alpha = 0.7f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 4.dp, top = 10.dp, bottom = 4.dp),
    )
}

/**
 * One row of a player menu: a check mark when [isChecked], focus on entry when [isSelected];
 * Up on the first and Down on the last row stay in the menu, Back closes it.
 */
@Composable
internal fun MenuRow(
    label: String,
    isChecked: Boolean,
    isSelected: Boolean,
    isFirst: Boolean,
    isLastItem: Boolean,
    onClose: () -> Unit,
    onSelect: () -> Unit,
) {
    // Remembered so the same requester survives recomposition; the LaunchedEffect at the end of
    // this function hands it to FocusRowAction.
    val rowFocusRequester = remember { FocusRequester() }
    // Set from the focus callback of tvClickable; it only drives the bronze background.
    var focused by remember { mutableStateOf(false) }
    // Modifier order matters here: clip comes before background so the bronze fill gets rounded
    // corners, and padding comes after tvClickable so the padded area is part of the clickable,
    // focusable row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onKeyEvent(MenuRowKeyHandler(onClose, isFirst, isLastItem))
            .focusRequester(rowFocusRequester)
            .clip(RoundedCornerShape(8.dp))
            .background(if (focused) GinBronze else Color.Transparent)
            .tvClickable(onFocusChanged = { focused = it }, onClick = onSelect)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The check icon is always drawn, just transparent when unchecked, so labels line up in
        // every row whether or not they are checked.
        Icon(
            Icons.Default.Check,
            contentDescription = null,
            tint = if (isChecked) GinGold else Color.Transparent,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(10.dp))
        // One line with an ellipsis keeps every row the same height, however long the label is.
        Text(
            label,
            color = if (isChecked) GinGoldLight else Color.White,
            fontSize = 14.sp,
            fontWeight = if (isChecked) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
    // Keyed on isSelected, so the effect restarts only when that flag changes, not on every
    // recomposition; FocusRowAction gets the flag and this row's requester and runs in the
    // effect's coroutine scope.
    LaunchedEffect(isSelected) { FocusRowAction(isSelected, rowFocusRequester)(this) }
}

/**
 * The player's menu panel: voice/sources, quality, subtitles or episodes, as [menu] says. The
 * choices go to [player] (tracks) or to the callbacks (source, voice, season, episode).
 */
@Composable
fun PlayerMenuSheet(
    menu: PlayerMenu,
    player: ExoPlayer,
    sources: List<PlayerSource>,
    currentVoice: String,
    isSeries: Boolean,
    seasons: List<SeasonInfo>,
    episodes: List<Episode>,
    episodesBySeason: Map<Int, List<Episode>>,
    selectedSeason: Int?,
    selectedEpisode: Int?,
    tracks: Tracks,
    onSourceSelected: (PlayerSource) -> Unit,
    onVoiceSelected: (String) -> Unit,
    onSeasonSelected: (Int) -> Unit,
    onEpisodeSelected: (Int, Int) -> Unit,
    onClose: () -> Unit,
) {
    // Nothing is drawn, not even the scrim, for NONE or for the episode menu of a non-series
    // title; for example menu = EPISODE with isSeries = false returns here.
    if (menu == PlayerMenu.NONE || (menu == PlayerMenu.EPISODE && !isSeries)) return
    // A full-screen 45% black scrim dims the video behind the menu, and CenterEnd pins the panel
    // to the right edge.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f)),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // The panel is a fixed 420dp wide and full height, almost opaque at 97% alpha.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(420.dp)
                .background(GinSurface.copy(alpha = 0.97f))
                .border(1.dp, GinBronze.copy(alpha = 0.6f))
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = when (menu) {
                        PlayerMenu.VOICE -> "Озвучка"
                        PlayerMenu.QUALITY -> "Качество"
                        PlayerMenu.SUBTITLES -> "Субтитры"
                        else -> "Серии"
                    },
                    color = GinGoldLight,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // The header's close button calls the same onClose that the menus receive for
                // Back.
                IconButton(onClick = onClose, content = CloseMenuIcon)
            }
            Spacer(Modifier.size(8.dp))
            // VoiceMenu gets onClose as its onBack, and EpisodeMenu gets onSeasonSelected in its
            // onEpisodeClick slot, the callback it calls when a season is expanded.
            when (menu) {
                PlayerMenu.VOICE -> VoiceMenu(player, tracks, sources, currentVoice, isSeries, onSourceSelected, onVoiceSelected, onClose)
                PlayerMenu.QUALITY -> QualityMenu(player, tracks, onClose)
                PlayerMenu.SUBTITLES -> SubtitlesMenu(player, tracks, onClose)
                else -> EpisodeMenu(seasons, episodes, episodesBySeason, selectedSeason, selectedEpisode, onSeasonSelected, onEpisodeSelected, onClose)
            }
        }
    }
}

/** The supported video tracks of [tracks], each with the ladder rung its height is nearest to. */
internal fun videoTracks(tracks: Tracks): List<VideoTrack> =
    tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }.flatMap { group ->
        (0 until group.length).filter { group.isTrackSupported(it) }.map { i ->
            val height = group.getTrackFormat(i).height
            // The rung is the ladder height with the smallest distance. Height 800 is 80 from 720
            // and 280 from 1080, so it maps to 720. minByOrNull keeps the first minimum and the
            // ladder runs highest first, so a tie goes up: 900 is 180 from both 1080 and 720 and
            // maps to 1080. The ?: height fallback applies only to an empty ladder.
            VideoTrack(height, QUALITY_LADDER.minByOrNull { abs(it - height) } ?: height, group, i, group.isTrackSelected(i))
        }
    }

/**
 * Quality: "Авто" (adaptive), one row per ladder rung the stream offers (the selected track, else
 * the tallest, stands for its rung), then the other tracks under "Другие варианты".
 */
@Composable
internal fun QualityMenu(player: ExoPlayer, tracks: Tracks, onDismiss: () -> Unit) {
    // Remembered per Tracks value. Tracks with a height of 0 or less are dropped; media3 reports
    // an unknown height as Format.NO_VALUE, which is -1. The rest are ordered by the
    // VideoTrackRungDescending comparator.
    val all = remember(tracks) { videoTracks(tracks).filter { it.height > 0 }.sortedWith(VideoTrackRungDescending()) }
    // groupBy keeps the order in which rungs first appear in the sorted list. Example: tracks 1088
    // and 1080 both map to rung 1080; if neither is selected, the 1088 track stands for the rung,
    // and the 1080 track goes to extras.
    val rungs = all.groupBy { it.rungHeight }.map { (rung, list) ->
        rung to (list.firstOrNull { it.selected } ?: list.maxBy { it.height })
    }
    val extras = all.filter { track -> rungs.none { it.second == track } }
    // No video override in force = adaptive selection.
    val isAuto = player.trackSelectionParameters.overrides.values.none { it.type == C.TRACK_TYPE_VIDEO }
    // Only the filtered and sorted list is remembered; rungs, extras and isAuto are recomputed on
    // each recomposition, so isAuto follows the player's current parameters every time the menu
    // recomposes.
    LazyColumn(content = QualityMenuContent(isAuto, player, rungs, extras, onDismiss))
}

/** A subtitle row's text: the track's label, else its language, else "Дорожка N". */
private fun subtitleLabel(format: Format, index: Int): String =
    format.label?.takeIf { it.isNotBlank() } ?: format.language?.takeIf { it.isNotBlank() && it != "und" } ?: "Дорожка ${index + 1}"

/** Subtitles: "Выключены" turns the text tracks off; a track turns them on with that track. */
@Composable
internal fun SubtitlesMenu(player: ExoPlayer, tracks: Tracks, onDismiss: () -> Unit) {
    // Read straight from the player and not remembered, so it reflects the parameters at the time
    // of recomposition.
    val disabled = C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes
    // Each entry is (group, selected flag, index within the group), remembered per Tracks value;
    // unsupported tracks are skipped.
    val textTracks = remember(tracks) {
        tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }.flatMap { group ->
            (0 until group.length).filter { group.isTrackSupported(it) }.map { i -> Triple(group, group.isTrackSelected(i), i) }
        }
    }
    // n counts across every text group, so fallback names run on through the groups: two groups,
    // each with one track that has no label or language, give "Дорожка 1" and "Дорожка 2". The
    // index i inside the group still addresses the track.
    val subtitles = textTracks.mapIndexed { n, (group, selected, i) ->
        Triple(subtitleLabel(group.getTrackFormat(i), n), selected, SubtitleOption(group, i))
    }
    // SubtitlesMenuContent gets both the raw entries and the labelled options built from them.
    LazyColumn(content = SubtitlesMenuContent(disabled, player, textTracks, subtitles, onDismiss))
}

/** Voice options of one provider group: each source's translations (or the source itself). */
private fun voiceOptions(
    group: ProviderGroup?,
    currentVoice: String,
    onSourceSelected: (PlayerSource) -> Unit,
    onVoiceSelected: (String) -> Unit,
): List<VoiceoverOption> = group?.sources.orEmpty().flatMap { source ->
    if (source.translations.isEmpty()) {
        // A source without translations becomes one option whose id is the source id; it is
        // checked when the source name equals currentVoice, and its action carries the source
        // name.
        listOf(VoiceoverOption(source.id, source.label, source.name == currentVoice, SelectSourceVoiceAction(false, onSourceSelected, source, onVoiceSelected, source.name)))
    } else {
        // With translations, the id joins source and translation ids with ':', which keeps ids
        // apart across sources. Each option is checked by translation name, so several rows can be
        // checked when several translations share the current name.
        source.translations.map { t ->
            VoiceoverOption("${source.id}:${t.id}", t.name, t.name == currentVoice, SelectSourceVoiceAction(false, onSourceSelected, source, onVoiceSelected, t.name))
        }
    }
}

/** The in-stream audio tracks as voice options (shown when the stream has more than one). */
private fun audioOptions(player: ExoPlayer, tracks: Tracks): List<VoiceoverOption> =
    tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }.flatMap { group ->
        (0 until group.length).filter { group.isTrackSupported(it) }.map { i ->
            val format = group.getTrackFormat(i)
            // Unlike subtitleLabel, blank labels and "und" are not skipped here, and the fallback
            // number counts only within this group; the trailing lambda is the option's action.
            VoiceoverOption(
                "audio:${group.mediaTrackGroup.id}:$i",
                format.label ?: format.language ?: "Дорожка ${i + 1}",
                group.isTrackSelected(i),
            ) {
                // Pins this audio track (the override replaces any other audio override).
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                    .build()
            }
        }
    }

/**
 * Voice: provider tiles (three per row; a long press lists the provider's sources), then the
 * voices of the selected provider; in-stream audio tracks form a tile of their own.
 */
@Composable
internal fun VoiceMenu(
    player: ExoPlayer,
    tracks: Tracks,
    sources: List<PlayerSource>,
    currentVoice: String,
    isSeries: Boolean,
    onSourceSelected: (PlayerSource) -> Unit,
    onVoiceSelected: (String) -> Unit,
    onBack: () -> Unit,
) {
    // A single audio track yields no options, so the audio tile appears only when the stream has
    // two or more audio tracks.
    val audio = audioOptions(player, tracks).takeIf { it.size > 1 }.orEmpty()
    // Keyed on whether audio is empty rather than on the options themselves: the audio tile
    // carries no sources, so only its presence changes the group list.
    val groups = remember(sources, currentVoice, audio.isEmpty()) {
        // Sources are grouped by provider, and a blank provider falls back to the source's own
        // name. Groups follow first appearance: providers "A", blank (name "X"), "A" give tile A
        // with 2 sources, then tile X with 1.
        val providers = sources.groupBy { it.provider.ifBlank { it.name } }.map { (key, list) ->
            ProviderGroup(
                key, list.first().flagEmoji, key, list,
                list.any { s -> s.name == currentVoice || s.translations.any { it.name == currentVoice } },
            )
        }
        (if (audio.isEmpty()) emptyList() else listOf(ProviderGroup("audio", "🎧", "Дорожки", emptyList(), true))) + providers
    }
    // The starting tile is the first one marked playing; when the audio tile exists it is index 0
    // and wins. If nothing is playing, -1 is raised to 0. A new group list resets the selection.
    val selectedGroupIndex = remember(groups) { mutableIntStateOf(groups.indexOfFirst { it.isCurrentlyPlaying }.coerceAtLeast(0)) }
    // With no groups this is null, and voiceOptions then yields an empty list.
    val group = groups.getOrNull(selectedGroupIndex.intValue)
    val voices = if (group?.key == "audio") audio else voiceOptions(group, currentVoice, onSourceSelected, onVoiceSelected)
    // The requester lists are rebuilt only when the count changes, so the indexes stay in step
    // with the tiles and rows.
    val groupFocusRequesters = remember(groups.size) { List(groups.size) { FocusRequester() } }
    val voiceFocusRequesters = remember(voices.size) { List(voices.size) { FocusRequester() } }
    // A non-null value opens the source dialog for that provider; clearing it closes the dialog.
    var allSourcesOf by remember { mutableStateOf<ProviderGroup?>(null) }

    Column {
        // With no groups, no tiles are drawn and the voice list below stays empty.
        if (groups.isEmpty()) {
            Text("Нет других источников", color = Color(0xFF8A8577), fontSize = 13.sp)
        }
        // Tiles are laid out three per row, and ordinal gets back the flat index: row 1, column 2
        // is tile 5.
        groups.chunked(3).forEachIndexed { row, chunk ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(bottom = 8.dp)) {
                chunk.forEachIndexed { col, g ->
                    val ordinal = row * 3 + col
                    // Each tile builds its own key object with its ordinal and both requester
                    // lists; SourceKeyHandler casts its result to Boolean.
                    val keys = VoiceItemsOrGroupKeys(ordinal, groupFocusRequesters, groups.size, voiceFocusRequesters, voices, onBack, selectedGroupIndex)
                    // weight(1f) splits the row among the tiles actually present, so a lone tile
                    // in the last row spans the full width.
                    Box(Modifier.weight(1f).onKeyEvent(SourceKeyHandler { keys(it) as Boolean })) {
                        // onSelect does nothing here, so focusing a tile does not switch provider;
                        // only a click through SelectVoiceGroupAction does. A long press opens the
                        // dialog only for tiles with sources, which rules out the audio tile.
                        SourceGroupButton(
                            group = g,
                            selected = ordinal == selectedGroupIndex.intValue,
                            enabled = true,
                            requester = groupFocusRequesters[ordinal],
                            onClick = SelectVoiceGroupAction(ordinal, voiceFocusRequesters, voices, selectedGroupIndex),
                            onLongClick = { if (g.sources.isNotEmpty()) allSourcesOf = g },
                            onSelect = { },
                        )
                    }
                }
            }
        }
        // The list is capped at 520dp so the tiles above stay visible.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(2.dp),
            modifier = Modifier.heightIn(max = 520.dp),
        ) {
            // This form of VoiceItemsOrGroupKeys takes the voice options and both requester lists
            // and is invoked on the LazyListScope to emit the rows.
            VoiceItemsOrGroupKeys(voices, voiceFocusRequesters, groupFocusRequesters, selectedGroupIndex, voices.size, groups.size, onBack)(this)
        }
    }
    // The effect restarts only when the number of tiles changes.
    LaunchedEffect(groups.size) { VoiceGroupFocusEffect(groupFocusRequesters, selectedGroupIndex)(this) }

    // Picking a source calls onSourceSelected and then onBack, which closes the menu; dismissing
    // only clears allSourcesOf.
    allSourcesOf?.let { g ->
        SourcesSelectionDialog(
            sources = g.sources,
            sourceName = currentVoice,
            selected = isSeries,
            onSourceSelect = { onSourceSelected(it); onBack() },
            onDismiss = { allSourcesOf = null },
        )
    }
}

/** A provider tile of the voice menu: flag, name and the number of its sources. */
@Composable
internal fun SourceGroupButton(
    group: ProviderGroup,
    selected: Boolean,
    enabled: Boolean,
    requester: FocusRequester,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onSelect: (ProviderGroup) -> Unit,
) {
    // Focus and selection are tracked separately: focus drives the border, selection drives the
    // fill and the title colour.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(requester)
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onSelect(group) }
            .clip(shape)
            .background(if (selected) GinBronze.copy(alpha = 0.55f) else GinSurfaceAlt)
            .border(if (focused) 2.dp else 1.dp, if (focused) GinGoldLight else GinBronze.copy(alpha = 0.4f), shape)
            .combinedClickable(enabled = enabled, onLongClick = onLongClick, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        // The emoji and title share one line, cut off with an ellipsis.
        Text("${group.emoji} ${group.title}", color = if (selected) GinGoldLight else Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Only tiles with sources show a count, so the audio tile has none.
        if (group.sources.isNotEmpty()) {
            Text("${group.sources.size} ист.", color = GinSand.copy(alpha = 0.7f), fontSize = 11.sp)
        }
    }
}

/** A voice row: check mark for the voice playing now. */
@Composable
internal fun VoiceoverRowItem(
    option: VoiceoverOption,
    focusRequester: FocusRequester?,
    onKeyEvent: (androidx.compose.ui.input.key.Key) -> Boolean,
    onSelect: () -> Unit,
) {
    // Set from the tvClickable focus callback and used only for the background.
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onKeyEvent(VoiceoverRowKeyHandler(onKeyEvent))
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .clip(RoundedCornerShape(8.dp))
            .background(if (focused) GinBronze else Color.Transparent)
            .tvClickable(onFocusChanged = { focused = it }, onClick = onSelect)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // As in MenuRow, a transparent check icon keeps the titles aligned.
        Icon(Icons.Default.Check, contentDescription = null, tint = if (option.isSelected) GinGold else Color.Transparent, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(10.dp))
        Text(option.title, color = if (option.isSelected) GinGoldLight else Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * All sources of a provider in a dialog: the one playing [sourceName] first, the others under
 * "Другие варианты"; [selected] puts the focus on the playing one.
 */
@Composable
internal fun SourcesSelectionDialog(
    sources: List<PlayerSource>,
    sourceName: String,
    selected: Boolean,
    onSourceSelect: (PlayerSource) -> Unit,
    onDismiss: () -> Unit,
) {
    // partition keeps the original order in both parts. With sourceName "X", a source named "X"
    // and a source whose translation is named "X" both go to current.
    val (current, others) = sources.partition { s -> s.name == sourceName || s.translations.any { it.name == sourceName } }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(GinSurface)
                .border(1.dp, GinBronze, RoundedCornerShape(14.dp))
                .padding(16.dp),
        ) {
            Text("Источники", color = GinGoldLight, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            LazyColumn(modifier = Modifier.heightIn(max = 480.dp)) {
                // The playing sources come first, so index < current.size marks exactly the
                // checked rows.
                val rows = current + others
                // The "Другие варианты" label is placed before the first other source, and only
                // when current is non-empty; if others is empty, no index reaches current.size and
                // no label appears.
                rows.forEachIndexed { index, src ->
                    if (index == current.size && current.isNotEmpty()) item(content = OtherVariantsItem)
                    item {
                        // Focus goes to row 0 when selected is true, or when nothing matches
                        // sourceName, so with an empty current the first other source still gets
                        // focus.
                        MenuRow(
                            "${src.flagEmoji} ${src.label}",
                            index < current.size,
                            (selected && index == 0) || (current.isEmpty() && index == 0),
                            index == 0,
                            index == rows.size - 1,
                            onDismiss,
                        ) { onSourceSelect(src); onDismiss() }
                    }
                }
            }
        }
    }
}

/**
 * Episodes: one header per season (the current one expanded), the episodes of each expanded
 * season below it; expanding a season asks for its episodes through onEpisodeClick.
 */
@Composable
internal fun EpisodeMenu(
    seasons: List<SeasonInfo>,
    episodes: List<Episode>,
    episodesBySeason: Map<Int, List<Episode>>,
    selectedSeason: Int?,
    selectedEpisode: Int?,
    onEpisodeClick: (Int) -> Unit,
    onEpisodeSelected: (Int, Int) -> Unit,
    onCloseEpisodes: () -> Unit,
) {
    // Starts with the playing season expanded, or with none when selectedSeason is null. The
    // remember has no key, so later changes to selectedSeason do not expand anything.
    val expandedSeasons = remember { mutableStateOf(setOfNotNull(selectedSeason)) }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // EpisodeMenuContent gets every list, the shared expanded-set state and the callbacks, and
        // is invoked on the LazyListScope.
        EpisodeMenuContent(seasons, selectedSeason, episodesBySeason, episodes, expandedSeasons, onCloseEpisodes, onEpisodeClick, selectedEpisode, onEpisodeSelected)(this)
    }
}

/** Expands or collapses season [seasonNumber]; expanding also picks the season (its episodes load). */
internal class SeasonToggleAction(
    private val isExpanded: Boolean,
    private val seasonNumber: Int,
    private val onPickSeason: (Int) -> Unit,
    private val expanded: MutableState<Set<Int>>,
) : () -> Unit {
    /**
     * isExpanded is fixed when the action is built, so it decides the direction even if the set
     * has changed since.
     */
    override fun invoke() {
        if (isExpanded) {
            // Removing a season that is not in the set leaves the set unchanged.
            expanded.value = expanded.value - seasonNumber
        } else {
            // Adding a season already in the set leaves it unchanged, but onPickSeason is still
            // called; collapsing never calls it.
            expanded.value = expanded.value + seasonNumber
            onPickSeason(seasonNumber)
        }
    }
}

/** A season header of the episode menu: "Сезон N" (or its name), the episode count, an arrow. */
@Composable
internal fun SeasonHeaderBar(
    seasonNumber: Int,
    name: String?,
    episodeCount: Int,
    isExpanded: Boolean,
    isCurrent: Boolean,
    isFirst: Boolean,
    isLast: Boolean,
    onClose: () -> Unit,
    onToggle: () -> Unit,
) {
    // Focus only changes the background from the alternate surface to bronze.
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onKeyEvent(SeasonKeyHandler(onClose, isFirst, isLast, isExpanded))
            .clip(RoundedCornerShape(8.dp))
            .background(if (focused) GinBronze else GinSurfaceAlt)
            .tvClickable(onFocusChanged = { focused = it }, onClick = onToggle)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null or blank name falls back to "Сезон N".
        Text(
            name?.takeIf { it.isNotBlank() } ?: "Сезон $seasonNumber",
            color = if (isCurrent) GinGoldLight else Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )
        // A count of 0 hides the label instead of showing "0 сер.".
        if (episodeCount > 0) Text("$episodeCount сер.", color = GinSand.copy(alpha = 0.7f), fontSize = 12.sp)
        // The arrow points up while the season is expanded and down while it is collapsed.
        Icon(if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null, tint = GinSand)
    }
}

/** A round transport button with its label; a press also counts as interaction ([onMove]). */
@Composable
internal fun TransportButton(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    selected: Boolean,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onMove: () -> Unit = {},
    onFocused: () -> Unit = {},
    onBlurred: () -> Unit = {},
) {
    // Drives the gold fill, the border, the icon tint and the label colour together.
    var focused by remember { mutableStateOf(false) }
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(if (selected) 64.dp else 52.dp)
                .focusRequester(focusRequester)
                .clip(RoundedCornerShape(50))
                .background(if (focused) GinGold else Color.Black.copy(alpha = 0.5f))
                .border(1.dp, if (focused) GinGoldLight else Color.White.copy(alpha = 0.3f), RoundedCornerShape(50))
                .tvClickable(
                    onFocusChanged = { focused = it; if (it) onFocused() else onBlurred() },
                    enabled = enabled,
                    onClick = { onMove(); onClick() },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // A disabled button shows a gray icon whatever its focus; otherwise the icon is black
            // on the gold focus fill and white elsewhere.
            Icon(icon, contentDescription = label, tint = if (!enabled) Color.Gray else if (focused) Color.Black else Color.White)
        }
        Text(label, color = if (focused) GinGoldLight else GinSand, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * The player's transport row: previous episode, seek back, play/pause, seek forward, next episode
 * (the episode buttons only where there is one). Up and Down go to [onMoveUp] / [onMoveDown].
 */
@Composable
fun PlayerTransportControls(
    isPlaying: Boolean,
    seekSeconds: Int,
    showControls: Boolean,
    hasPreviousEpisode: Boolean,
    hasNextEpisode: Boolean,
    onPreviousEpisode: () -> Unit,
    onNextEpisode: () -> Unit,
    onSeekBack: () -> Unit,
    onSeekForward: () -> Unit,
    onPlayPause: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onTap: () -> Unit = {},
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null,
) {
    // With the controls hidden the function returns before its remember calls, so the four
    // requesters below are created anew each time the controls reappear.
    if (!showControls) return
    // Only play/pause uses the caller's focusRequester; the other buttons own their requesters, so
    // the caller can focus only play/pause.
    val back = remember { FocusRequester() }
    val forward = remember { FocusRequester() }
    val previous = remember { FocusRequester() }
    val next = remember { FocusRequester() }
    // Keys from any button pass through this row-level handler with both optional movement
    // callbacks.
    Row(
        modifier = modifier.onKeyEvent(TransportKeyHandler(onMoveUp, onMoveDown)),
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a previous episode the row starts with seek back.
        if (hasPreviousEpisode) {
            TransportButton(Icons.Default.SkipPrevious, "Пред. серия", true, false, previous, onClick = onPreviousEpisode, onMove = onTap)
        }
        // The label carries the seek step: with seekSeconds = 10 it reads "-10 с".
        TransportButton(Icons.Default.FastRewind, "-$seekSeconds с", true, false, back, onClick = onSeekBack, onMove = onTap)
        // The icon and label follow isPlaying: Pause while playing, play arrow and "Смотреть"
        // otherwise.
        TransportButton(
            if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
            if (isPlaying) "Пауза" else "Смотреть",
            true, true, focusRequester, onClick = onPlayPause, onMove = onTap,
        )
        TransportButton(Icons.Default.FastForward, "+$seekSeconds с", true, false, forward, onClick = onSeekForward, onMove = onTap)
        // Without a next episode the row ends with seek forward.
        if (hasNextEpisode) {
            TransportButton(Icons.Default.SkipNext, "След. серия", true, false, next, onClick = onNextEpisode, onMove = onTap)
        }
    }
}

/** A chip of the player's top bar. */
@Composable
internal fun ActionChip(icon: ImageVector, label: String, focusRequester: FocusRequester, onClick: () -> Unit) {
    // Drives both the chip's fill and its content colour.
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .focusRequester(focusRequester)
            .clip(RoundedCornerShape(18.dp))
            .background(if (focused) GinGold else Color.Black.copy(alpha = 0.45f))
            .border(1.dp, if (focused) GinGoldLight else Color.White.copy(alpha = 0.25f), RoundedCornerShape(18.dp))
            .tvClickable(onFocusChanged = { focused = it }, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Black content on the gold focus fill and white content on the dark fill keep the icon
        // and label readable.
        Icon(icon, contentDescription = null, tint = if (focused) Color.Black else Color.White, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(label, color = if (focused) Color.Black else Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * The player's top bar: back, then the menus (voice, quality, subtitles, and episodes for a
 * series), each opened through [onMenu]. Down leaves the bar through [onMoveDown].
 */
@Composable
fun PlayerTopActions(
    onBack: () -> Unit,
    onMenu: (PlayerMenu) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onMoveDown: () -> Unit = {},
    isSeries: Boolean = false,
    hasSubtitles: Boolean = true,
) {
    // The menu chips own these requesters; only the Back chip uses the caller's requester, so that
    // is the chip the caller can focus.
    val voice = remember { FocusRequester() }
    val quality = remember { FocusRequester() }
    val subtitles = remember { FocusRequester() }
    val episodes = remember { FocusRequester() }
    // The key handler sits on the whole row, and horizontalScroll lets the chips scroll sideways
    // when they are wider than the screen.
    Row(
        modifier = modifier
            .onKeyEvent(PlayerTopActionsKeyHandler(onMoveDown))
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionChip(Icons.Default.ArrowBack, "Назад", focusRequester, onBack)
        ActionChip(Icons.Default.RecordVoiceOver, "Озвучка", voice) { onMenu(PlayerMenu.VOICE) }
        ActionChip(Icons.Default.HighQuality, "Качество", quality) { onMenu(PlayerMenu.QUALITY) }
        // hasSubtitles defaults to true, so the subtitles chip shows unless the caller turns it
        // off.
        if (hasSubtitles) ActionChip(Icons.Default.Subtitles, "Субтитры", subtitles) { onMenu(PlayerMenu.SUBTITLES) }
        // The episodes chip appears only for a series, which matches PlayerMenuSheet drawing
        // nothing for EPISODE otherwise.
        if (isSeries) ActionChip(Icons.Default.VideoLibrary, "Серии", episodes) { onMenu(PlayerMenu.EPISODE) }
    }
}
