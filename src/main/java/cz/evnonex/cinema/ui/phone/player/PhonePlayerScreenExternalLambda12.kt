package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.MutableState
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

// Switches the player to a new source at a given position
class PhonePlayerScreenExternalLambda12 : (Any?, Any?) -> Any? {
    /**
     * classId picks the branch in invoke; the constructor sets 0.
     */
    val classId: Int
    val target: Any?
    val key: Any?
    val startPosition: Any?
    val currentSource: Any?
    val errorMessage: Any?
    val loading: Any?
    val controlsVisible: Any?
    val title: Any?
    val index: Int
    val season: Any?
    val episode: Any?

    constructor(viewModel: TvPlayerViewModel, index: Int, contentKey: String, playbackPositionMs: MutableState<Long>, currentSource: MutableState<PlayerSource>, error: MutableState<Pair<String, Map<String, String>>?>, isLoading: MutableState<Boolean>, showControls: MutableState<Boolean>, currentSeason: MutableState<Int?>, currentEpisode: MutableState<Int?>, currentTitle: MutableState<String?>) {
        // In this mode every state field must be a MutableState, and invoke needs p1 to be a
        // PlayerSource and p2 a Long, or its casts throw.
        this.classId = 0
        this.target = viewModel
        this.index = index
        this.key = contentKey
        this.startPosition = playbackPositionMs
        this.currentSource = currentSource
        this.errorMessage = error
        this.loading = isLoading
        this.controlsVisible = showControls
        this.season = currentSeason
        this.episode = currentEpisode
        this.title = currentTitle
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (classId == 0) {
            val source = p1 as PlayerSource
            val pos = p2 as Long
            (this.startPosition as MutableState<Any?>).value = pos
            (this.currentSource as MutableState<Any?>).value = source
            (this.errorMessage as MutableState<Any?>).value = null
            (this.loading as MutableState<Any?>).value = false
            (this.controlsVisible as MutableState<Any?>).value = false
            // These three states are never written in this branch, so reading them after the
            // writes above returns their current values.
            val seasonValue = (season as MutableState<*>).value as Int?
            val episodeValue = (episode as MutableState<*>).value as Int?
            val titleValue = (title as MutableState<*>).value as String?
            val vm = this.target as TvPlayerViewModel
            val key = this.key as String
            val idx = this.index
            // rememberSource gets the snapshot taken above, while setSaveInfo reads the same
            // states again.
            // The title state holds the voice name being played.
            vm.rememberSource(idx, key, source, seasonValue, episodeValue, titleValue)
            vm.setSaveInfo(
                idx,
                key,
                (season as MutableState<*>).value as Int?,
                (episode as MutableState<*>).value as Int?,
                source.provider,
                source.id,
                source.name,
                (this.title as MutableState<*>).value as String?
            )
            // Progress is saved at once, at the new source's start position.
            // The duration saved with it is the one the view model knows.
            vm.saveProgressNow(pos, vm.uiState.value.durationMs)
            return Unit
        }
        return Unit
    }
}
