/*
 * Resolves a source page to a directly playable stream URL by loading it in a nearly invisible
 * WebView and watching every resource request it makes. The first request whose URL matches a
 * stream hint and no exclude pattern wins: an AtomicBoolean lets only one caller through, and the
 * URL is handed to onResolved on the main thread together with Referer, Origin and User-Agent
 * headers built from the page. A main-looper handler carries the fallback timeout and the repeated
 * video play() nudges. Disposal clears every pending callback and destroys the WebView. A black
 * overlay shows progress and a button to switch source.
 */
package cz.evnonex.cinema.ui.tv.player

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinSand
import java.util.concurrent.atomic.AtomicBoolean

// URL fragmenty, které ukazují na reálný (přehrávatelný) stream
val STREAM_HINTS = listOf(".m3u8", ".mpd", "/master.txt", "playlist.m3u", "/hls/", ".mp4")
// URL fragmenty, které NECHCEME zachytit (segmenty, náhledy, reklama, obrázky)
val STREAM_EXCLUDES = listOf(".ts?", ".jpg", ".jpeg", ".png", ".webp", ".vtt", ".srt", "thumb", "preview", "sprite", "poster", "logo", "ads", "analytics")

// Skryté WebView načte stránku zdroje a zachytí manifest stream.
@Composable
fun StreamResolverGate(
    url: String,
    timeoutMs: Long = 12_000L,
    onResolved: (streamUrl: String, headers: Map<String, String>) -> Unit,
    onFallback: () -> Unit,
    onSelectSource: () -> Unit = {},
) {
    // Another url starts the gate afresh: a new WebView that loads and sniffs it, with its own
    // handler, state and timeout.
    key(url) {
        // One handler per url carries the timeout and all play() retries, so onDispose can cancel
        // them together with a single removeCallbacksAndMessages(null).
        val handler = remember { Handler(Looper.getMainLooper()) }
        // Set once by compareAndSet when a stream is found; after that the timeout no longer falls
        // back and the play() retries stop.
        val resolved = remember { AtomicBoolean(false) }
        // Holds the WebView created in the AndroidView factory so that onDispose can destroy it.
        val webViewHolder = remember { mutableStateOf<WebView?>(null) }
        // Overlay status text, changed from the WebView callbacks as loading progresses.
        val status = remember { mutableStateOf("Открываем источник…") }
        val focusRequester = remember { FocusRequester() }

        DisposableEffect(url) {
            // If nothing has resolved by timeoutMs (12 s by default), the gate gives up via
            // onFallback; a late resolve after this point still calls onResolved.
            val timeout = Runnable {
                if (!resolved.get()) onFallback()
            }
            handler.postDelayed(timeout, timeoutMs)
            onDispose {
                // Passing null removes the timeout and any pending play() retries, so none fire
                // after the gate is gone.
                handler.removeCallbacksAndMessages(null)
                // destroy() may throw if the view is already torn down; the error is swallowed so
                // disposal always finishes.
                try { webViewHolder.value?.destroy() } catch (_: Throwable) {}
            }
        }

        // Fokus na tlačítko kvůli ovládání dálkovým ovladačem
        LaunchedEffect(Unit) { try { focusRequester.requestFocus() } catch (_: Throwable) {} }

        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .onKeyEvent { e ->
                    if (e.type == KeyEventType.KeyDown && (e.key == Key.DirectionCenter || e.key == Key.Enter || e.key == Key.NumPadEnter || e.key == Key.Menu)) {
                        // OK, Enter and Menu on the remote all switch source, and returning true
                        // consumes the key.
                        onSelectSource(); true
                    } else false
                },
            contentAlignment = Alignment.Center,
        ) {
            // WebView — celá obrazovka, ale téměř průhledné
            AndroidView(
                modifier = Modifier.fillMaxSize().alpha(0.004f),
                factory = { ctx ->
                    WebView(ctx).apply {
                        val origin = Regex("^https?://[^/]+").find(url)?.value ?: url
                        // The same default user agent is set on the WebView and sent in the
                        // headers, so the player requests the stream with the identity the page
                        // used.
                        val ua = WebSettings.getDefaultUserAgent(ctx)
                        settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            mediaPlaybackRequiresUserGesture = false
                            allowFileAccess = false
                            allowContentAccess = false
                            javaScriptCanOpenWindowsAutomatically = false
                            // Compatibility mode lets an https page load some http subresources,
                            // so their requests can also be seen.
                            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                            useWideViewPort = true
                            loadWithOverviewMode = true
                            userAgentString = ua
                            // With no cache, manifests are fetched again over the network each
                            // time, so their requests reach shouldInterceptRequest.
                            cacheMode = WebSettings.LOAD_NO_CACHE
                        }
                        webViewClient = object : WebViewClient() {
                            // Runs on every page finish, including redirects and frames, and each
                            // run schedules four more play() attempts.
                            override fun onPageFinished(view: WebView, u: String?) {
                                status.value = "Запускаем воспроизведение…"
                                // Opakované pokusy o spuštění přehrávání, dokud není stream zachycen
                                listOf(1500L, 4000L, 8000L, 13000L).forEach { delay ->
                                    handler.postDelayed({
                                        if (!resolved.get()) {
                                            // Calls play() on every video element so that a page
                                            // which waits for a click still requests its manifest.
                                            try { view.evaluateJavascript("document.querySelectorAll('video').forEach(function(v){ v.play(); });", null) } catch (_: Throwable) {}
                                        }
                                    }, delay)
                                }
                            }

                            // Runs on a WebView background thread, not the main thread, so the
                            // flag is atomic and the UI work is posted to the handler. Returning
                            // null always lets the request load normally.
                            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                                val u = request.url?.toString() ?: return null
                                if (u.isEmpty()) return null
                                val lower = u.lowercase()
                                // Přeskoč HLS segmenty (.ts nebo .ts?...) a malá média
                                if (lower.endsWith(".ts")) return null
                                if (STREAM_EXCLUDES.any { lower.contains(it) }) return null
                                // Přijmi manifest stream URL
                                if (STREAM_HINTS.any { lower.contains(it) }) {
                                    // The quick check skips later matches cheaply; compareAndSet
                                    // then makes sure that only one thread reports a stream.
                                    if (resolved.get()) return null
                                    if (resolved.compareAndSet(false, true)) {
                                        val headers = mapOf(
                                            "Referer" to "$origin/",
                                            "Origin" to origin,
                                            "User-Agent" to ua,
                                        )
                                        // Posted to the main looper because onResolved and the
                                        // Compose state must not be touched from the network
                                        // thread.
                                        handler.post {
                                            status.value = "Поток найден"
                                            onResolved(u, headers)
                                        }
                                    }
                                }
                                return null
                            }
                        }
                        // Loading starts inside the factory, which runs once for each url key.
                        loadUrl(url)
                        // Stored after loadUrl so that disposal can find and destroy this
                        // instance.
                        webViewHolder.value = this
                    }
                },
            )

            // UI overlay
            Column(
                Modifier
                    .background(Color.Black.copy(alpha = 0.92f))
                    .padding(32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(color = GinGold)
                Spacer(Modifier.height(16.dp))
                // Reads status.value, so the text recomposes whenever the callbacks change it.
                Text(status.value, color = GinSand, fontSize = 16.sp)
                Spacer(Modifier.height(6.dp))
                Text("Если поток не найдётся, откроется плеер источника", color = Color(0xFF8A8577), fontSize = 12.sp)
                Spacer(Modifier.height(20.dp))
                // Gets focus from the LaunchedEffect request at start; pressing it calls the same
                // onSelectSource as the key handler.
                Button(
                    onClick = onSelectSource,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = GinBronze),
                    modifier = Modifier.focusRequester(focusRequester).focusable(),
                ) { Text("🔄 Другой источник", fontWeight = FontWeight.Medium) }
            }
        }
    }
}
