package cz.evnonex.cinema.ui.tv.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.util.IdleDimmerManager
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Shows a provider's page (or a trailer's embed page) full screen in a WebView. OK taps the page
 * centre, Up/Down/Menu ask for another source, Back leaves page fullscreen first, then the screen.
 * The idle dimmer stays off while it is shown.
 */
@Composable
fun WebViewPlayerScreen(
    url: String,
    title: String,
    onBack: () -> Unit,
    onSelectSource: () -> Unit = {},
) {
    val chromeClient = remember { mutableStateOf<FullscreenChromeClient?>(null) }
    val chromeVisible = remember { mutableStateOf(true) }
    val hasError = remember { mutableStateOf(false) }
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val focusRequester = remember { FocusRequester() }

    LaunchedEffect(url) { webViewPlayerScreenHideChrome(focusRequester, chromeVisible) }
    DisposableEffect(url) {
        IdleDimmerManager.setPlaying(true)
        onDispose {
            IdleDimmerManager.setPlaying(false)
            chromeClient.value?.onHideCustomView()
            try { webViewRef.value?.destroy() } catch (_: Throwable) {}
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(ComposeColor.Black)
            .onPreviewKeyEvent(webViewKeyHandler(onBack, onSelectSource, chromeClient, chromeVisible, hasError, webViewRef))
            .focusRequester(focusRequester)
            .focusable()
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx -> createPlayerWebView(ctx, url, chromeClient, hasError, webViewRef) },
        )
        if (chromeVisible.value || hasError.value) {
            Column(
                Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .background(ComposeColor.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 24.dp, vertical = 14.dp)
            ) {
                Text(title, color = ComposeColor.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(
                    if (hasError.value) "Страница источника не загрузилась — OK: другой источник"
                    else "OK — воспроизведение, ↑/↓ — другой источник, Назад — выход",
                    color = GinSand,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/** The player's WebView: scripts and DOM storage on, autoplay without a gesture, no cache. */
private fun createPlayerWebView(
    ctx: Context,
    url: String,
    chromeClientState: MutableState<FullscreenChromeClient?>,
    errorState: MutableState<Boolean>,
    webViewState: MutableState<WebView?>,
): WebView {
    var context = ctx
    val view = WebView(context)
    view.setBackgroundColor(Color.BLACK)
    view.isVerticalScrollBarEnabled = false
    view.isHorizontalScrollBarEnabled = false
    view.overScrollMode = View.OVER_SCROLL_NEVER
    val settings = view.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    // Lets page media start playing without a tap on the view.
    settings.mediaPlaybackRequiresUserGesture = false
    settings.allowFileAccess = false
    settings.allowContentAccess = false
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.setSupportZoom(false)
    settings.builtInZoomControls = false
    settings.displayZoomControls = false
    // Every load goes to the network and never to the WebView cache.
    settings.cacheMode = WebSettings.LOAD_NO_CACHE
    // Projde řetězec ContextWrapperů a najde hostitelskou Activity.
    var activity: Activity?
    while (true) {
        // A Context that is not a ContextWrapper has no base to unwrap, so the search
        // ends with no Activity. FullscreenChromeClient then receives null.
        if (context !is ContextWrapper) {
            activity = null
            break
        }
        if (context is Activity) {
            activity = context
            break
        }
        context = context.baseContext
    }
    // The client is published before it is attached, so readers of that state see the same
    // instance the view uses.
    val client = FullscreenChromeClient(activity)
    chromeClientState.value = client
    view.webChromeClient = client
    view.webViewClient = WebViewErrorClient(errorState)
    // Both clients are attached before loadUrl, so the first page load already reports
    // to them.
    view.loadUrl(url)
    webViewState.value = view
    return view
}

/** Marks the page as failed when the main document cannot be loaded. */
private class WebViewErrorClient(private val errorState: MutableState<Boolean>) : WebViewClient() {
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) errorState.value = true
    }
}

/**
 * Shows a page's own fullscreen video over the activity and hides it again; [customView] is the
 * view shown while the page is in fullscreen.
 */
class FullscreenChromeClient(private val activity: Activity?) : WebChromeClient() {
    var customView: View? = null
        private set
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val decor = activity?.window?.decorView as? FrameLayout
        if (customView != null || decor == null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        decor.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        (activity?.window?.decorView as? FrameLayout)?.removeView(view)
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
}
