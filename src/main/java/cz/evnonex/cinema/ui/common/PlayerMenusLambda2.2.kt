/*
 * Packs twelve unrelated one-argument callbacks into one Function1: classId chooses the body that
 * invoke runs, and arg0 to arg3 hold the values that body captured. Callers use the primary
 * constructor or one of three secondary constructors, and each secondary constructor maps its
 * parameters into the arg slots and fixes classId. The bodies fill lazy list and grid scopes, pass
 * effect and context-menu scopes to Compose foundation helpers, handle a chosen voice, build a
 * configured WebView, or run a search. Bodies share data only through the State and MutableState
 * objects passed in.
 */
package cz.evnonex.cinema.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.PrefetchScheduler
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.foundation.text.input.internal.selection.TextToolbarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda5`
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.disk.`DiskLruCache$$ExternalSyntheticLambda0`
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.data.model.MovieDetail
import cz.evnonex.cinema.ui.phone.detail.`DetailScreenKt$DetailScreen$2$2$1$3$invoke$lambda$9$lambda$8$lambda$7$$inlined$items$default$4`
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
import cz.evnonex.cinema.ui.tv.home.`TvHomeScreenKt$$ExternalSyntheticLambda11`
import cz.evnonex.cinema.ui.tv.home.`TvHomeScreenKt$CategoryRow$2$1$1$3`
import cz.evnonex.cinema.ui.tv.home.`TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$2`
import cz.evnonex.cinema.ui.tv.home.`TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$4`
import cz.evnonex.cinema.ui.tv.home.TvHomeViewModel
import cz.evnonex.cinema.ui.tv.player.FullscreenChromeClient
import cz.evnonex.cinema.ui.tv.player.`TvPlayerScreenKt$WebViewPlayerScreen$6$1$1$1$2`
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
import cz.evnonex.cinema.ui.tv.search.`TvSearchScreenKt$TvSearchScreen$lambda$89$lambda$63$lambda$52$lambda$51$$inlined$items$default$3`
import cz.evnonex.cinema.ui.tv.search.TvSearchViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function7

/** Sloučená lambda; [classId] určuje, které tělo se provede. */
class PlayerMenusLambda2(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val classId: Int,
) : Function1<Any?, Any?> {

    /**
     * Builds the WebView factory (classId 9). The parameters are stored out of order: arg0 is the
     * chrome-client state, arg1 the URL, arg2 the web-view-client state and arg3 the WebView
     * state, which is the layout case 9 reads.
     */
    constructor(
        url: String,
        chromeClientState: MutableState<*>,
        webViewClientState: MutableState<*>,
        webViewState: MutableState<*>,
    ) : this(chromeClientState, url, webViewClientState, webViewState, 9)

    /**
     * Builds the text-toolbar body (classId 4) with arg0 = function1, arg1 = state, arg2 =
     * function and arg3 = toolbarState.
     */
    constructor(
        function: Function0<*>,
        function1: Function0<*>,
        state: TextFieldSelectionState,
        toolbarState: TextToolbarState,
    ) : this(function1, state, function, toolbarState, 4)

    /**
     * Builds the voice-selection body (classId 8) with arg0 = model, arg1 = player, arg2 =
     * selectedVoice and arg3 = onVoiceSelected.
     */
    constructor(
        onVoiceSelected: Function1<*, *>,
        model: TvPlayerViewModel,
        player: ExoPlayer,
        selectedVoice: MutableState<*>,
    ) : this(model, player, selectedVoice, onVoiceSelected, 8)

    /**
     * Casts p1 and the captured args to the types the chosen body expects, so a classId paired
     * with the wrong values fails with ClassCastException when called, not when built. Case 9
     * returns the new WebView, cases 1 to 4 return whatever their helper returns, and every other
     * case returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Any classId outside 0..10, including negative values, falls through to the grid body in
        // the else branch.
        return when (classId) {
            0 -> {
                // Expects a LazyListScope. arg0 is the list to show, arg1 the selected string and
                // arg2 and arg3 callbacks, all of which go to each row's content.
                val scope = p1 as LazyListScope
                val list = arg0 as List<*>
                val size = list.size
                // The count is taken once here, so a 5-entry list emits items 0 to 4. The null key
                // below leaves Compose to key rows by index, so reordering the list reuses row
                // state by position.
                val contentType = `PlayerMenusKt$QualityMenu$lambda$206$lambda$205$$inlined$itemsIndexed$default$2`(list, 9)
                val selected = arg1 as String?
                val function = arg2 as Function0<*>?
                val function1 = arg3 as Function1<*, *>?
                scope.items(
                    size,
                    null,
                    contentType,
                    composableLambdaInstance(
                        2039820996, true,
                        `DetailScreenKt$DetailScreen$2$2$1$3$invoke$lambda$9$lambda$8$lambda$7$$inlined$items$default$4`(
                            list, selected, list, function, function1, 1
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }

            // Forwards the prefetch state, the item content factory, the subcompose state, the
            // scheduler and the effect scope to a LazyLayoutKt helper. Nothing here checks them,
            // so nulls pass through as given.
            1 -> {
                val scheduler = arg3 as PrefetchScheduler?
                val scope = p1 as DisposableEffectScope
                LazyLayoutKt.`$r8$lambda$nAm_ve6PXT8Mp14swbWq987wENs`(
                    arg0 as LazyLayoutPrefetchState?,
                    arg1 as LazyLayoutItemContentFactory?,
                    arg2 as SubcomposeLayoutState?,
                    scheduler,
                    scope
                )
            }

            2 -> {
                // Uses the same forwarding pattern for a legacy text field: the field state, input
                // service, current value and IME options go to a CoreTextFieldKt helper together
                // with the DisposableEffectScope.
                val scope = p1 as DisposableEffectScope
                CoreTextFieldKt.`$r8$lambda$YVhuVDTeAif0Ph9o_50aQp0Yc8o`(
                    arg0 as LegacyTextFieldState?,
                    arg1 as TextInputService?,
                    arg2 as TextFieldValue?,
                    arg3 as ImeOptions?,
                    scope
                )
            }

            3 -> {
                val state = arg3 as TextFieldSelectionState?
                val scope = p1 as ContextMenuScope
                // Passes a State, the ContextMenuState, a two-argument function, the selection
                // state and the ContextMenuScope to a TextFieldSelectionStateKt helper.
                TextFieldSelectionStateKt.`$r8$lambda$nFZ5mRVHKANjZK1ynHBhRfukDyI`(
                    arg0 as State<*>?,
                    arg1 as ContextMenuState?,
                    arg2 as Function2<*, *, *>?,
                    state,
                    scope
                )
            }

            4 -> {
                val state = arg3 as TextToolbarState?
                val session = p1 as TextContextMenuSession
                // Passes arg2 ahead of arg0, which undoes the swap made by the secondary
                // constructor, so the helper receives function and then function1 in that
                // constructor's parameter order.
                TextFieldSelectionState_androidKt.`$r8$lambda$sBcQ4L6CkbdBQQ6OzyyueGe1uiA`(
                    arg2 as Function0<*>?,
                    arg0 as Function0<*>?,
                    arg1 as TextFieldSelectionState?,
                    state,
                    session
                )
            }

            5 -> {
                val scope = p1 as LazyListScope
                val state = arg0 as State<*>
                // The episode count comes from the UiState value current when this runs, while
                // each row receives the State object itself rather than a copy of the list.
                val episodes = (state.value as TvDetailViewModel.UiState).episodes
                val size = episodes.size
                val contentType = `PlayerMenusKt$QualityMenu$lambda$206$lambda$205$$inlined$itemsIndexed$default$2`(episodes, 16)
                // The model, the seven-argument callback and the MovieDetail are captured for the
                // row content. Each may be null because these casts are nullable.
                val model = arg1 as TvDetailViewModel?
                val function = arg2 as Function7<*, *, *, *, *, *, *, *>?
                val detail = arg3 as MovieDetail?
                scope.items(
                    size,
                    null,
                    contentType,
                    composableLambdaInstance(
                        802480018, true,
                        `DetailScreenKt$DetailScreen$2$2$1$3$invoke$lambda$9$lambda$8$lambda$7$$inlined$items$default$4`(
                            episodes, model, state, function, detail, 0
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }

            6 -> {
                val scope = p1 as LazyListScope
                // Builds one category row: one item per movie, then an optional trailing "more"
                // item.
                val category = arg0 as Category
                val movies: List<Movie> = category.items
                val keyLambda = `DiskLruCache$$ExternalSyntheticLambda0`(category, 13)
                val size = movies.size
                // Each movie's key comes from the category-bound key lambda. Keys must be unique
                // within the row because Compose rejects duplicate keys in one lazy list, and the
                // trailing item's key must differ from every movie key for the same reason.
                val key = `TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$2`(keyLambda, movies, 0)
                val contentType = `PlayerMenusKt$QualityMenu$lambda$206$lambda$205$$inlined$itemsIndexed$default$2`(movies, 26)
                val model = arg1 as TvHomeViewModel?
                val function = arg2 as Function2<*, *, *>?
                scope.items(
                    size,
                    key,
                    contentType,
                    composableLambdaInstance(
                        802480018, true,
                        `TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$4`(
                            movies, model, category, function, 0
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                // Položka "více" na konci řady, pokud je kategorie dlouhá nebo má další stránky.
                if (category.items.size >= 33 || category.hasMore == true) {
                    // Example: a category with 33 movies gets the extra item even when hasMore is
                    // null, while one with 32 movies gets it only when hasMore is true. For id 7
                    // the key is "more_7".
                    val moreKey = "more_${category.id}"
                    // arg3 is the two-argument callback given to the trailing item along with the
                    // category, while arg2 goes to the movie items.
                    val function1 = arg3 as Function2<*, *, *>?
                    scope.item(
                        key = moreKey,
                        content = composableLambdaInstance(
                            -391071715, true,
                            `TvHomeScreenKt$CategoryRow$2$1$1$3`(function1, category)
                        ) as @Composable LazyItemScope.() -> Unit
                    )
                }
                Unit
            }

            7 -> {
                val scope = p1 as LazyListScope
                // Builds a vertical list of category rows. The categories come from the home
                // UiState current when this runs, and each one is keyed through the key lambda
                // built next.
                val categories = ((arg0 as State<*>).value as TvHomeViewModel.UiState).categories
                val keyLambda = `TvHomeScreenKt$$ExternalSyntheticLambda11`(0)
                val size = categories.size
                val key = `TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$2`(keyLambda, categories, 8)
                val contentType = `PlayerMenusKt$QualityMenu$lambda$206$lambda$205$$inlined$itemsIndexed$default$2`(categories, 27)
                // Both two-argument callbacks pass unchanged to each category item.
                val model = arg1 as TvHomeViewModel?
                val function = arg2 as Function2<*, *, *>?
                val function1 = arg3 as Function2<*, *, *>?
                scope.items(
                    size,
                    key,
                    contentType,
                    composableLambdaInstance(
                        802480018, true,
                        `TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$4`(
                            categories, model, function, function1, 2
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }

            8 -> {
                // Handles a picked voice label in a fixed order: store it in the selected-voice
                // state, notify the caller's callback, update the model's voice name, then save
                // progress.
                val label = p1 as String
                (arg2 as MutableState<Any?>).value = label
                (arg3 as Function1<Any?, Any?>).invoke(label)
                val model = arg0 as TvPlayerViewModel
                model.updateVoiceName(label)
                val player: Player = arg1 as ExoPlayer
                // Saves progress at once with the player's current position and duration, which
                // Media3 reports in milliseconds. If the duration is not yet known, Media3 returns
                // C.TIME_UNSET and that value is passed on unchanged.
                model.saveProgressNow(player.currentPosition, player.duration)
                Unit
            }

            9 -> {
                var context = p1 as Context
                val view = WebView(context)
                // Sets a black background and turns off scrollbars and overscroll effects.
                view.setBackgroundColor(Color.BLACK)
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                view.overScrollMode = View.OVER_SCROLL_NEVER
                val settings = view.settings
                // Turns JavaScript and DOM storage on and lets media start without a user gesture,
                // while file access, content URL access and automatic window opening stay off.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.mediaPlaybackRequiresUserGesture = false
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.javaScriptCanOpenWindowsAutomatically = false
                // Sets mixed content to compatibility mode, lays the page out with a wide viewport
                // zoomed out to fit, and disables zoom. LOAD_NO_CACHE makes each load go to the
                // network instead of the HTTP cache.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.setSupportZoom(false)
                settings.builtInZoomControls = false
                settings.displayZoomControls = false
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                // Projde řetězec ContextWrapperů a najde hostitelskou Activity.
                var activity: Activity?
                while (true) {
                    // A Context that is not a ContextWrapper ends the search with no Activity.
                    // This test comes first, and an Activity still matches below because Activity
                    // is itself a ContextWrapper.
                    if (context !is ContextWrapper) {
                        activity = null
                        break
                    }
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    // Unwraps one level. A null baseContext also fails the ContextWrapper test
                    // above, so the loop stops there.
                    context = context.baseContext
                }
                // Gives the client the Activity or null, and publishes the client to the
                // chrome-client state before attaching it to the view.
                val client = FullscreenChromeClient(activity)
                (arg0 as MutableState<Any?>).value = client
                view.webChromeClient = client
                // Builds the page client from the web-view-client state.
                val webViewClientState = arg2 as MutableState<*>?
                view.webViewClient = `TvPlayerScreenKt$WebViewPlayerScreen$6$1$1$1$2`(webViewClientState)
                // Loading starts only after both clients are attached, so their callbacks see the
                // first page. The view is then published to the WebView state and returned as the
                // factory result.
                view.loadUrl(arg1 as String)
                (arg3 as MutableState<Any?>).value = view
                view
            }

            // Submits a search and ignores p1. It clears a boolean state first, hides the keyboard
            // if a controller is present, then passes the current query text to the model.
            10 -> {
                (arg2 as MutableState<Any?>).value = false
                val controller = arg0 as SoftwareKeyboardController?
                controller?.hide()
                // Reads the query from its state at submit time, so a value that is not a String
                // makes this cast fail.
                val query = (arg3 as MutableState<*>).value as String
                (arg1 as TvSearchViewModel).search(query)
                Unit
            }

            else -> {
                // Builds a grid of movie results; this body also runs for any classId not handled
                // above.
                val scope = p1 as LazyGridScope
                val movies = (arg0 as State<*>).value as List<*>
                val keyLambda = `SaversKt$$ExternalSyntheticLambda5`(20)
                val size = movies.size
                // Each movie's key comes from the key lambda and must be unique within the grid.
                // The null argument is the span, so each result takes the default single cell.
                val key = `TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$2`(keyLambda, movies, 10)
                val contentType = `TvSearchScreenKt$TvSearchScreen$lambda$89$lambda$63$lambda$52$lambda$51$$inlined$items$default$3`(movies, 2)
                // Passes the two-argument callback and both FocusRequesters to each cell; either
                // requester may be null.
                val function = arg2 as Function2<*, *, *>?
                val requester = arg3 as FocusRequester?
                val requester1 = arg1 as FocusRequester?
                scope.items(
                    size,
                    key,
                    null,
                    contentType,
                    composableLambdaInstance(
                        -1942245546, true,
                        `TvHomeScreenKt$CategoryRow$lambda$25$lambda$24$lambda$23$$inlined$items$default$4`(
                            movies, requester1, function, requester, 3
                        )
                    ) as @Composable LazyGridItemScope.(Int) -> Unit
                )
                Unit
            }
        }
    }
}
