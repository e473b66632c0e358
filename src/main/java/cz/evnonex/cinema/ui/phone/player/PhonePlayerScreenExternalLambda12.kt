package cz.evnonex.cinema.ui.phone.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel

// Holds two lambdas: classId 0 switches the player to a new source, classId 1 recomposes a composable lambda
class PhonePlayerScreenExternalLambda12 : (Any?, Any?) -> Any? {
    /**
     * classId picks the branch in invoke. 0 is set only by the view-model constructor and 1 only
     * by the composable-lambda constructor.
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

    constructor(viewModel: TvPlayerViewModel, index: Int, contentKey: String, playbackPositionMs: MutableState<Long?>, currentSource: MutableState<PlayerSource?>, error: MutableState<String?>, isLoading: MutableState<Boolean>, showControls: MutableState<Boolean>, currentSeason: MutableState<Int?>, currentEpisode: MutableState<Int?>, currentTitle: MutableState<String?>) {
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

    /**
     * The fields are reused by position. p1..p9 and changed go to the composable call in this
     * order, so their names carry no meaning here.
     */
    constructor(composableLambda: ComposableLambdaImpl, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?, p9: Any?, changed: Int) {
        this.classId = 1
        this.target = composableLambda
        this.key = p1
        this.startPosition = p2
        this.currentSource = p3
        this.errorMessage = p4
        this.loading = p5
        this.controlsVisible = p6
        this.season = p7
        this.episode = p8
        this.title = p9
        // index holds the changed flags in this mode.
        this.index = changed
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
            vm.saveProgressNow(pos, 0L)
            return Unit
        }
        // Mode 1 needs p1 to be a Composer and p2 an Int.
        return ComposableLambdaImpl.`$r8$lambda$LT89LkeOz8QtpEVSFiTvZotE1a0`(
            this.target as ComposableLambdaImpl,
            this.key,
            this.startPosition,
            this.currentSource,
            this.errorMessage,
            this.loading,
            this.controlsVisible,
            this.season,
            this.episode,
            this.title,
            this.index,
            p1 as Composer,
            p2 as Int
        )
    }
}
