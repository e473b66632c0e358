package cz.evnonex.cinema.ui.tv

import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

/** Recomposition restart for [TvLibraryWithSideNav] (class 0) or a pager item (class 1). */
@Suppress("UNCHECKED_CAST")
class ExternalSyntheticLambda35 : Function2<Composer, Int, Any?> {
    /**
     * classId is fixed by the constructor used. It decides how target and extra are cast in
     * invoke.
     */
    @JvmField val classId: Int
    @JvmField val index: Int
    @JvmField val target: Any?
    @JvmField val extra: Any?
    @JvmField val changed: Int

    /**
     * Class 0 stores onNavigate in target and the content lambda in extra.
     */
    constructor(index: Int, onNavigate: Function1<*, *>, content: ComposableLambda, changed: Int) {
        classId = 0
        this.index = index
        target = onNavigate
        extra = content
        this.changed = changed
    }

    /**
     * Class 1 stores the provider in target and the item key in extra.
     */
    constructor(provider: PagerLazyLayoutItemProvider, index: Int, key: Any?, changed: Int) {
        classId = 1
        target = provider
        this.index = index
        extra = key
        this.changed = changed
    }

    override fun invoke(composer: Composer, i: Int): Any? {
        when (classId) {
            // Class 0 ignores i and uses the captured flags with bit 0 set. It always returns
            // Unit.
            0 -> {
                TvLibraryWithSideNav(
                    index,
                    target as Function1<TvScreen, Unit>,
                    extra as ComposableLambda,
                    composer,
                    updateChangedFlags(changed or 1)
                )
                return Unit
            }
            else -> {
                // Class 1 forwards the captured flags and i unchanged, and it returns that call's
                // result.
                return PagerLazyLayoutItemProvider.`$r8$lambda$aq7_2S8123axO5qYO0PUD4We6o0`(
                    target as PagerLazyLayoutItemProvider,
                    index,
                    extra,
                    changed,
                    composer,
                    i
                )
            }
        }
    }
}
