package cz.evnonex.cinema.ui.tv.player

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test fun picksTheFirstMediaRequestThePageMakesWithItsHeaders() {
        var resolved: Pair<String, Map<String, String>>? = null
        rule.setContent {
            StreamResolverGate(url = "https://vidhub.example/embed/movie/1001", onResolved = { u, h -> resolved = u to h }, onFallback = {})
        }
        rule.waitForIdle()
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val webView = find(rule.activity.window.decorView)!!
        val client = shadowOf(webView).webViewClient
        // What an embed page loads: art, segments, then its manifest, then a file.
        for (url in listOf(
            "https://vidhub.example/static/poster.jpg",
            "https://cdn.example/hls/seg-001.ts",
            "https://cdn.example/v/master.m3u8?token=1",
            "https://cdn.example/v/movie.mp4",
        )) {
            assertNull(client.shouldInterceptRequest(webView, request(url)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(
            "https://cdn.example/v/master.m3u8?token=1" to mapOf(
                "Referer" to "https://vidhub.example/",
                "Origin" to "https://vidhub.example",
                "User-Agent" to webView.settings.userAgentString,
            ),
            resolved,
        )
    }
}
