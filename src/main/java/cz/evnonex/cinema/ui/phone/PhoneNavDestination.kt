/*
 * Maps each phone route to its screen composable and turns screen callbacks into navigation on the
 * shared NavHostController. phoneNavGraph registers the routes with NavGraphBuilder.composable;
 * most routes build a PhoneNavDestination with a numeric classId and invoke it with the
 * AnimatedContentScope and back-stack entry. invoke reads that entry's argument Bundle and renders
 * the matching screen. Its callbacks build route strings, URL-encoding free text, and back actions
 * pop the stack. The player route carries its source as Gson JSON, written by the detail branch's
 * onPlay and parsed back by the player branch.
 */
package cz.evnonex.cinema.ui.phone

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.google.gson.Gson

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.common.FavoritesScreen
import cz.evnonex.cinema.ui.common.HistoryScreen
import cz.evnonex.cinema.ui.common.PlayerPrefsViewModel
import cz.evnonex.cinema.ui.common.UnfinishedScreen
import cz.evnonex.cinema.ui.common.auth.AuthGateScreen
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.phone.catalog.CatalogScreen
import cz.evnonex.cinema.ui.phone.detail.DetailScreen
import cz.evnonex.cinema.ui.phone.home.HomeScreen
import cz.evnonex.cinema.ui.phone.player.PhonePlayerScreen
import cz.evnonex.cinema.ui.phone.profile.ProfileScreen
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
    // phoneNavGraph below registers each route with its classId.
    when (classId) {
      0 -> {
        HomeScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/${type}") },
          onSearchClick = { navController.navigate("search") },
          onHistoryClick = { navController.navigate("history") },
          onFavoritesClick = { navController.navigate("favorites") },
          onMoviesClick = MoviesCatalogNavigation(navController),
          onSeriesClick = SeriesCatalogNavigation(navController),
          onCartoonsClick = CartoonsCatalogNavigation(navController),
        )
      }
      1 -> {
        // Bundle.getInt returns 0 for a missing key rather than null, so this elvis returns only
        // when the whole arguments bundle is null.
        val tmdbId = entry.arguments?.getInt("tmdbId") ?: return
        val type = entry.arguments?.getString("type") ?: "movie"
        val srcJson = entry.arguments?.getString("srcJson") ?: return
        // The route gives season a default of 0, meaning no season: season=0 becomes null here,
        // while season=2 stays 2; episode below follows the same rule.
        val season = entry.arguments?.getInt("season")?.takeIf { it > 0 }
        val episodeNum = entry.arguments?.getInt("episode")?.takeIf { it > 0 }
        // start is declared LongType with a default of 0L, so it must be read with getLong; a
        // missing value plays from position 0.
        val startPosMs = entry.arguments?.getLong("start") ?: 0L
        // Fehlende optionale Argumente → "" statt Crash; die Werte kommen
        // URL-kodiert an, Navigation dekodiert sie.
        val playerTitle = entry.arguments?.getString("title") ?: ""
        val playerYear = entry.arguments?.getString("year") ?: ""
        val rawVoice = entry.arguments?.getString("voice") ?: ""
        // A blank voice, such as the "" default or "  ", becomes null, so the player gets no voice
        // choice rather than an empty one.
        val playerVoice = rawVoice.ifBlank { null }
        // srcJson is already URI-decoded by Navigation, so it is the exact JSON that Gson.toJson
        // produced in onPlay.
        val initialSource =
          Gson().fromJson(srcJson, PlayerSource::class.java)

        // hiltViewModel is scoped to this back-stack entry; collectAsState recomposes the player
        // whenever seekSeconds or defaultQuality emits a new value.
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
        )
      }
      2 -> {
        // The trailer route declares no argument types, so url and title arrive as decoded
        // strings, encoded earlier by onPlayUrl.
        val url = entry.arguments?.getString("url") ?: ""
        val title = entry.arguments?.getString("title") ?: ""
        WebViewPlayerScreen(
          url = url,
          title = title,
          onBack = { navController.popBackStack() },
        )
      }
      3 -> {
        // personId is declared IntType on the person route; name was URI-encoded by onPersonClick,
        // so a name containing "/" still fits in a single path segment.
        val id = entry.arguments?.getInt("personId") ?: return
        val name = entry.arguments?.getString("name") ?: ""
        TvPersonScreen(
          personId = id,
          personName = name,
          onNavigateToDetail = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
        )
      }
      4 -> {
        // The detail route is built from movie.id and movie.displayType, so the type segment comes
        // from the item itself; the same pattern appears in the unfinished and history branches.
        FavoritesScreen(
          onMovieClick = { movie, _ -> navController.navigate("detail/${movie.id}/${movie.displayType}") },
          onBack = { navController.popBackStack() },
          0.dp,
          3,
          false,
          null,
        )
      }
      5 -> {
        UnfinishedScreen(
          onMovieClick = { movie, _ -> navController.navigate("detail/${movie.id}/${movie.displayType}") },
          onBack = { navController.popBackStack() },
          0.dp,
          3,
          false,
          null,
        )
      }
      6 -> {
        HistoryScreen(
          onMovieClick = { movie, _ -> navController.navigate("detail/${movie.id}/${movie.displayType}") },
          onBack = { navController.popBackStack() },
          0.dp,
          3,
          false,
          null,
        )
      }
      7 -> {
        // Approving and skipping both pop the gate, returning to whichever screen navigated to
        // "auth".
        AuthGateScreen(
          isTv = false,
          onApproved = { navController.popBackStack() },
          onSkip = { navController.popBackStack() },
        )
      }
      8 -> {
        // tab is a path segment of "catalog/{tab}", so it is normally present; "movies" is used
        // only if the bundle lacks it.
        val tab = entry.arguments?.getString("tab") ?: "movies"
        CatalogScreen(
          initialTab = tab,
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/$type") },
          onBack = { navController.popBackStack() },
        )
      }
      9 -> {
        // SearchScreen receives no back callback, so leaving it relies on the system back action.
        SearchScreen(
          onMovieClick = { tmdbId, type -> navController.navigate("detail/$tmdbId/${type}") },
        )
      }
      else -> {
        // This branch serves classId 10, which the detail route registers; tmdbId is an IntType
        // path argument, and type stays a string.
        val tmdbId = entry.arguments?.getInt("tmdbId") ?: return
        // onPlay writes a null season, episode or start as 0, and the player branch maps 0 back:
        // season null gives "season=0", which reads back as null, while season 3 stays 3. The
        // tmdbId and type placed in the player route come from this detail entry, not from src.
        val type = entry.arguments?.getString("type") ?: "movie"
        // Names, titles, URLs and source JSON are URL-encoded before being placed in routes, so
        // slashes or spaces cannot split path segments. For example, "Star Wars: A" becomes
        // "Star%20Wars%3A%20A", which Navigation decodes once back to the original
        // text.
        DetailScreen(
          tmdbId = tmdbId,
          type = type,
          onMovieClick = { id, t -> navController.navigate("detail/$id/${t}") },
          onPersonClick = { id, name ->
            val encoded = android.net.Uri.encode(name)
            navController.navigate("person/$id/$encoded")
          },
          onPlayUrl = { u, title ->
            val encodedUrl = android.net.Uri.encode(u)
            val encodedTitle = android.net.Uri.encode(title)
            navController.navigate("trailer/$encodedUrl/$encodedTitle")
          },
          onPlay = { src, season, episode, posMs, title, year, voice ->
            val encodedSrc = android.net.Uri.encode(Gson().toJson(src))
            val encodedTitle = android.net.Uri.encode(title.orEmpty())
            val encodedYear = android.net.Uri.encode(year.orEmpty())
            val encodedVoice = android.net.Uri.encode(voice.orEmpty())
            navController.navigate(
              "player/$tmdbId/$type/$encodedSrc" +
                "?title=$encodedTitle&year=$encodedYear&season=${season ?: 0}&episode=${episode ?: 0}" +
                "&start=${posMs ?: 0}&voice=$encodedVoice"
            )
          },
          onBack = { navController.popBackStack() },
        )
      }
    }
  }
}

/**
 * The phone routes, each drawn by [PhoneNavDestination] with its classId (profile draws
 * ProfileScreen itself). Path arguments are required; the player's query arguments have
 * defaults, so a missing season, episode or start reads as 0 and a missing text as "".
 */
fun NavGraphBuilder.phoneNavGraph(
  navController: NavHostController,
  updateViewModel: UpdateViewModel,
) {
  // Each lambda creates a new PhoneNavDestination on every composition; the object holds only the
  // controller and classId, so the classId passed here alone decides the screen.
  composable("home") { PhoneNavDestination(navController, 0)(this, it) }
  composable("search") { PhoneNavDestination(navController, 9)(this, it) }
  composable("unfinished") { PhoneNavDestination(navController, 5)(this, it) }
  composable("history") { PhoneNavDestination(navController, 6)(this, it) }
  composable("favorites") { PhoneNavDestination(navController, 4)(this, it) }
  composable("auth") { PhoneNavDestination(navController, 7)(this, it) }
  // With no declared argument type, {tab} is read as a string, which matches the getString call in
  // branch 8.
  composable("catalog/{tab}") { PhoneNavDestination(navController, 8)(this, it) }
  // Detail registers classId 10; because no branch matches 10, it falls through to the else
  // branch.
  composable(
    "detail/{tmdbId}/{type}",
    arguments = listOf(navArgument("tmdbId") { type = NavType.IntType }),
  ) { PhoneNavDestination(navController, 10)(this, it) }
  composable(
    "person/{personId}/{name}",
    arguments = listOf(navArgument("personId") { type = NavType.IntType }),
  ) { PhoneNavDestination(navController, 3)(this, it) }
  // Both segments are plain strings; they must arrive URL-encoded, or a "/" inside the URL would
  // stop the route from matching.
  composable("trailer/{url}/{title}") { PhoneNavDestination(navController, 2)(this, it) }
  // The query arguments are matched by name, so their order here may differ from the order in the
  // onPlay string; each has a defaultValue, which makes it optional when navigating.
  composable(
    "player/{tmdbId}/{type}/{srcJson}?season={season}&episode={episode}&start={start}" +
      "&title={title}&year={year}&voice={voice}",
    arguments = listOf(
      navArgument("tmdbId") { type = NavType.IntType },
      navArgument("season") { type = NavType.IntType; defaultValue = 0 },
      navArgument("episode") { type = NavType.IntType; defaultValue = 0 },
      navArgument("start") { type = NavType.LongType; defaultValue = 0L },
      navArgument("title") { type = NavType.StringType; defaultValue = "" },
      navArgument("year") { type = NavType.StringType; defaultValue = "" },
      navArgument("voice") { type = NavType.StringType; defaultValue = "" },
    ),
  ) { PhoneNavDestination(navController, 1)(this, it) }
  // Profile is drawn directly rather than through PhoneNavDestination, because it needs
  // updateViewModel.
  composable("profile") {
    val controller = navController
    // remember(controller) keeps the same onBack lambda across recompositions for as long as the
    // controller instance is unchanged.
    val onBack: () -> Unit = remember(controller) {
        { controller.popBackStack() }
    }
    ProfileScreen(onBack, updateViewModel = updateViewModel, onAuthRequired = AuthNavigation(controller))
  }
}
