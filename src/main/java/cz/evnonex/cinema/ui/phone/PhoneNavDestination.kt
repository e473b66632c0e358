package cz.evnonex.cinema.ui.phone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.google.gson.Gson

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.FavoritesScreen
import cz.evnonex.cinema.ui.common.HistoryScreen
import cz.evnonex.cinema.ui.common.PlayerPrefsViewModel
import cz.evnonex.cinema.ui.common.UnfinishedScreen
import cz.evnonex.cinema.ui.common.auth.AuthGateScreen
import cz.evnonex.cinema.ui.phone.catalog.CatalogScreen
import cz.evnonex.cinema.ui.phone.detail.DetailScreen
import cz.evnonex.cinema.ui.phone.home.HomeScreen
import cz.evnonex.cinema.ui.phone.player.PhonePlayerScreen
import cz.evnonex.cinema.ui.phone.search.SearchScreen
import cz.evnonex.cinema.ui.tv.person.TvPersonScreen
import cz.evnonex.cinema.ui.tv.player.WebViewPlayerScreen

/**
 * Content of the phone navigation destinations in PhoneApp; [classId] selects
 * which destination is shown. Missing required route arguments show nothing.
 */
public class PhoneNavDestination(
  private val navController: NavHostController,
  private val classId: Int,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // classId picks the screen: 0 home, 1 player, 2 web player, 3 person, 4 favorites, 5
    // unfinished, 6 history, 7 sign-in gate, 8 catalog, 9 search, any other value the detail
    // screen.
    when (classId) {
      0 -> {
        HomeScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/${type}") },
          onSearchClick = { navController.navigate("search") },
          onHistoryClick = { navController.navigate("history") },
          onFavoritesClick = { navController.navigate("favorites") },
          modifier = null,
        )
      }
      1 -> {
        // Bundle.getInt yields 0 for a missing key, so this returns early only when the arguments
        // bundle itself is null.
        val tmdbId = entry.arguments?.getInt("tmdbId") ?: return
        val type = entry.arguments?.getString("type") ?: "movie"
        val srcJson = entry.arguments?.getString("srcJson") ?: return
        // DetailScreen sends an empty season or episode for non-series playback; any value that
        // arrives as 0 is treated as absent here.
        val season = entry.arguments?.getInt("season")?.takeIf { it > 0 }
        val episodeNum = entry.arguments?.getInt("episode")?.takeIf { it > 0 }
        val startPosMs = entry.arguments?.getLong("start") ?: 0L
        // Fehlende optionale Argumente → "" statt Crash; die Werte kommen
        // URL-kodiert an und werden hier dekodiert.
        val rawTitle = entry.arguments?.getString("title") ?: ""
        val rawYear = entry.arguments?.getString("year") ?: ""
        val rawVoice = entry.arguments?.getString("voice") ?: ""
        // URLDecoder throws on malformed percent sequences; the raw text is then shown instead of
        // failing the screen.
        val playerTitle = try {
          java.net.URLDecoder.decode(rawTitle, "UTF-8")
        } catch (_: Exception) {
          rawTitle
        }
        val playerYear = try {
          java.net.URLDecoder.decode(rawYear, "UTF-8")
        } catch (_: Exception) {
          rawYear
        }
        val playerVoice = try {
          // A blank voice, as sent when none is chosen, becomes null.
          java.net.URLDecoder.decode(rawVoice, "UTF-8").ifBlank { null }
        } catch (_: Exception) {
          rawVoice.ifBlank { null }
        }
        // This decode has no fallback, unlike title, year and voice, so a malformed srcJson
        // throws.
        val decodedSrcJson = java.net.URLDecoder.decode(srcJson, "UTF-8")
        val initialSource =
          Gson().fromJson(decodedSrcJson, PlayerSource::class.java)

        // The view model is scoped to this back-stack entry.
        val playerPrefsVm = androidx.hilt.navigation.compose.hiltViewModel<PlayerPrefsViewModel>()
        val seekSeconds by playerPrefsVm.seekSeconds.collectAsState()
        val defaultQuality by playerPrefsVm.defaultQuality.collectAsState()

        PhonePlayerScreen(
          initialSource,
          tmdbId,
          type,
          playerTitle,
          playerYear,
          season,
          episodeNum,
          startPosMs,
          playerVoice,
          seekSeconds,
          defaultQuality,
          onBack = { navController.popBackStack() },
          modifier = null,
        )
      }
      2 -> {
        // A missing url or title becomes an empty string, which decodes to itself.
        val rawUrl = entry.arguments?.getString("url") ?: ""
        val url = java.net.URLDecoder.decode(rawUrl, "UTF-8")
        val rawTitle = entry.arguments?.getString("title") ?: ""
        val title = java.net.URLDecoder.decode(rawTitle, "UTF-8")
        WebViewPlayerScreen(
          url = url,
          title = title,
          onBack = { navController.popBackStack() },
        )
      }
      3 -> {
        // As with tmdbId, a missing personId reads as 0; only a null bundle returns.
        val id = entry.arguments?.getInt("personId") ?: return
        val rawName = entry.arguments?.getString("name") ?: ""
        val name = java.net.URLDecoder.decode(rawName, "UTF-8")
        TvPersonScreen(
          personId = id,
          personName = name,
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
          modifier = null,
        )
      }
      4 -> {
        FavoritesScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
          0.dp,
          3,
          false,
          null,
        )
      }
      5 -> {
        UnfinishedScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
          0.dp,
          3,
          false,
          null,
        )
      }
      6 -> {
        HistoryScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
          0.dp,
          3,
          false,
          null,
        )
      }
      7 -> {
        AuthGateScreen(
          isTv = false,
          onSignedIn = { navController.popBackStack() },
          onBack = { navController.popBackStack() },
        )
      }
      8 -> {
        val tab = entry.arguments?.getString("tab") ?: "movies"
        CatalogScreen(
          initialTab = tab,
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
          modifier = null,
        )
      }
      9 -> {
        SearchScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/${type}") },
          modifier = null,
        )
      }
      else -> {
        val tmdbId = entry.arguments?.getInt("tmdbId") ?: return
        val type = entry.arguments?.getString("type") ?: "movie"
        // Names, titles, URLs and source JSON are URL-encoded before being placed in routes, so
        // slashes or spaces cannot split path segments. For example, "Star Wars: A" becomes
        // "Star+Wars%3A+A", which the player and web-player branches decode back to the original
        // text.
        DetailScreen(
          tmdbId = tmdbId,
          type = type,
          onMovieClick = { id, t -> navController.navigate("detail/$id/${t}") },
          onPersonClick = { id, name ->
            val encoded = java.net.URLEncoder.encode(name, "UTF-8")
            navController.navigate("person/$id/$encoded")
          },
          onPlayUrl = { u, title ->
            val encodedUrl = java.net.URLEncoder.encode(u, "UTF-8")
            val encodedTitle = java.net.URLEncoder.encode(title, "UTF-8")
            navController.navigate("webPlayer/$encodedUrl/$encodedTitle")
          },
          onPlay = { src, title, startS, eNum, posMs, year, voice ->
            val encodedSrc = java.net.URLEncoder.encode(Gson().toJson(src), "UTF-8")
            val encodedTitle = java.net.URLEncoder.encode(title, "UTF-8")
            val encodedYear = java.net.URLEncoder.encode(year, "UTF-8")
            val encodedVoice = java.net.URLEncoder.encode(voice, "UTF-8")
            navController.navigate(
              "player/$tmdbId/$type?srcJson=$encodedSrc" +
                "&title=$encodedTitle&year=$encodedYear&season=${startS ?: ""}&episode=${eNum ?: ""}" +
                "&start=$posMs&voice=$encodedVoice"
            )
          },
          onBack = { navController.popBackStack() },
          modifier = null,
        )
      }
    }
  }
}
