/*
 * A two-argument callback that takes a PlayerSource and a start position in milliseconds. Its
 * fields hold the view model, the media identity and the Compose states the constructor received,
 * all typed as Any? and cast back in invoke. Each call stores the position and the source, clears
 * the sniffed stream and resets the server-tried and embed-fallback flags. It then has the view
 * model remember the source together with the current season, episode and voice, update its save
 * info, and save progress at once.
 */
package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

// Switches the player to a new source at a given position
class SourceSwitchAction : (Any?, Any?) -> Any? {
    /**
     * classId picks the branch in invoke; the constructor sets 0.
     */
    val classId: Int
    val target: Any?
    val type: Any?
    val startPosition: Any?
    val currentSource: Any?
    val sniffed: Any?
    val serverTried: Any?
    val useEmbedFallback: Any?
    val voiceName: Any?
    val tmdbId: Int
    val season: Any?
    val episode: Any?

    constructor(viewModel: TvPlayerViewModel, tmdbId: Int, mediaType: String, playbackPositionMs: MutableState<Long>, currentSource: MutableState<PlayerSource>, sniffedState: MutableState<Pair<String, Map<String, String>>?>, serverTriedState: MutableState<Boolean>, embedFallbackState: MutableState<Boolean>, currentSeason: MutableState<Int?>, currentEpisode: MutableState<Int?>, currentVoiceName: MutableState<String?>) {
        this.classId = 0
        this.target = viewModel
        this.tmdbId = tmdbId
        this.type = mediaType
        this.startPosition = playbackPositionMs
        this.currentSource = currentSource
        this.sniffed = sniffedState
        this.serverTried = serverTriedState
        this.useEmbedFallback = embedFallbackState
        this.season = currentSeason
        this.episode = currentEpisode
        this.voiceName = currentVoiceName
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any other classId returns Unit and changes nothing.
        if (classId == 0) {
            // The arguments must be a PlayerSource and a Long, or the casts throw
            // ClassCastException.
            val source = p1 as PlayerSource
            val pos = p2 as Long
            (this.startPosition as MutableState<Any?>).value = pos
            (this.currentSource as MutableState<Any?>).value = source
            (this.sniffed as MutableState<Any?>).value = null
            (this.serverTried as MutableState<Any?>).value = false
            (this.useEmbedFallback as MutableState<Any?>).value = false
            // Season, episode and voice come from the current state values and are null when
            // nothing is set.
            val seasonValue = (season as MutableState<*>).value as Int?
            val episodeValue = (episode as MutableState<*>).value as Int?
            val voiceNameValue = (voiceName as MutableState<*>).value as String?
            val vm = this.target as TvPlayerViewModel
            val type = this.type as String
            val idx = this.tmdbId
            vm.rememberSource(idx, type, source, seasonValue, episodeValue, voiceNameValue)
            // The save info reads the same states again, so it gets the same season, episode and
            // voice that were passed to rememberSource.
            vm.setSaveInfo(
                idx,
                type,
                (season as MutableState<*>).value as Int?,
                (episode as MutableState<*>).value as Int?,
                source.provider,
                source.id,
                source.name,
                (this.voiceName as MutableState<*>).value as String?
            )
            // Progress is saved at once, at the new source's start position.
            // The duration saved with it is the one the view model knows.
            vm.saveProgressNow(pos, vm.uiState.value.durationMs)
            return Unit
        }
        return Unit
    }
}
