/*
 * Opens a trailer after dismissing its dialog. It uses an embedded player when both an embed URL
 * and an embed handler exist; otherwise it runs a YouTube search for the option's query through a
 * chain of launch attempts.
 */
package cz.evnonex.cinema.ui.tv.player

import android.content.Context
import cz.evnonex.cinema.ui.tv.detail.TrailerOption
import java.net.URLEncoder

internal class TvTrailerOpener(
    private val onDismiss: () -> Unit,
    private val option: TrailerOption,
    private val onEmbed: ((String, String) -> Unit)?,
    private val embedLabel: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onDismiss.invoke()
        val embedUrl = option.embedUrl
        // If either value is missing, the search path runs instead, and a blank query then does
        // nothing further.
        if (embedUrl != null && onEmbed != null) {
            onEmbed(embedUrl, embedLabel)
        } else {
            val query = option.query.trim()
            if (query.isNotEmpty()) {
                // URLEncoder turns spaces into plus signs, so they are swapped for %20: "star
                // wars" becomes "star%20wars".
                val encodedQuery = URLEncoder.encode(query, "UTF-8").replace("+", "%20")
                val webUri = android.net.Uri.parse("https://www.youtube.com/results?search_query=$encodedQuery")
                var launched = false
                // Packages are tried in list order. For each one, an ACTION_VIEW of the search URL
                // is tried first, then ACTION_SEARCH, and the first launch that does not throw
                // stops the loop.
                for (pkg in listOf("com.google.android.youtube.tv", "com.google.android.youtube", "com.teamsmart.videomanager.tv", "com.liskovsoft.smarttubetv.beta", "com.liskovsoft.smarttubetv.x", "com.liskovsoft.videomanager")) {
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, webUri).apply { setPackage(pkg); putExtra("query", query); putExtra("search_query", query); flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK }
                        context.startActivity(intent); launched = true; break
                    } catch (_: Exception) {
                        try {
                            val searchIntent = android.content.Intent(android.content.Intent.ACTION_SEARCH).apply { setPackage(pkg); putExtra("query", query); flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK }
                            context.startActivity(searchIntent); launched = true; break
                        } catch (_: Exception) { }
                    }
                }
                // As a last resort, the same URL is opened with no package set, and a short toast
                // is shown if even that throws.
                if (!launched) {
                    try {
                        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, webUri).apply { putExtra("query", query); flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK }
                        context.startActivity(intent)
                    } catch (_: Exception) {
                        android.widget.Toast.makeText(context, "Не удалось открыть YouTube", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
