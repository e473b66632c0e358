/*
 * Tests StreamResolverGate, which hosts a WebView on an embed URL and watches the requests the
 * page makes. The first test takes the WebView's client from its Robolectric shadow and feeds it
 * requests in the order a page would make them. Each request must pass through without
 * interception, and the manifest URL must be reported with Referer, Origin and User-Agent headers
 * derived from the page. The second test checks that changing the url state makes the WebView load
 * the new page.
 */
package cz.evnonex.cinema.ui.tv.player

import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import cz.evnonex.cinema.testing.pageRequest
import cz.evnonex.cinema.testing.viewIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreamSnifferTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun picksTheFirstMediaRequestThePageMakesWithItsHeaders() {
        // Stays null until onResolved fires.
        var resolved: Pair<String, Map<String, String>>? = null
        rule.setContent {
            StreamResolverGate(url = "https://vidhub.example/embed/movie/1001", onResolved = { u, h -> resolved = u to h }, onFallback = {})
        }
        // Lets the gate compose and create its WebView.
        rule.waitForIdle()
        val webView = viewIn(rule.activity, WebView::class.java)!!
        val client = shadowOf(webView).webViewClient
        // A secure page's insecure scripts are blocked; its media still load, as a browser has it.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.settings.mixedContentMode)
        // What an embed page loads: art, segments, then its manifest, then a file.
        for (url in listOf(
            "https://vidhub.example/static/poster.jpg",
            "https://cdn.example/hls/seg-001.ts",
            "https://cdn.example/v/master.m3u8?token=1",
            "https://cdn.example/v/movie.mp4",
        )) {
            // Each request returns null, so the page still performs its own loads. Idling the main
            // looper delivers whatever the client posts to the main thread.
            assertNull(client.shouldInterceptRequest(webView, pageRequest(url)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Of the four requests, only the manifest is reported: the segment before it is not
        // picked, and the file after it does not replace it. The Referer is the embed origin with
        // a trailing slash, and the Origin is the same origin without one.
        assertEquals(
            "https://cdn.example/v/master.m3u8?token=1" to mapOf(
                "Referer" to "https://vidhub.example/",
                "Origin" to "https://vidhub.example",
                "User-Agent" to webView.settings.userAgentString,
            ),
            resolved,
        )
    }

    @Test fun anotherUrlIsLoadedAndSniffedInANewPage() {
        var url by mutableStateOf("https://vidhub.example/embed/movie/1001")
        rule.setContent { StreamResolverGate(url = url, onResolved = { _, _ -> }, onFallback = {}) }
        rule.waitForIdle()
        // Changing this state recomposes the gate with the new URL.
        url = "https://vidhub.example/embed/tv/2001?season=1&episode=2"
        rule.waitForIdle()
        // The WebView's last load must be the new URL itself.
        assertEquals(url, shadowOf(viewIn(rule.activity, WebView::class.java)!!).lastLoadedUrl)
    }
}
