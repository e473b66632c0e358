/*
 * Serves two roles selected by classId. With 0, its composable invoke draws the reset confirm
 * Button. Otherwise the instance acts as an (Int, String) callback that records focus on a
 * home-screen view model before forwarding the call. The loosely typed fields are cast according
 * to the role, so a wrong combination fails with ClassCastException when the field is used.
 */
package cz.evnonex.cinema.ui.phone.profile

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import androidx.lifecycle.ViewModel
import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.ui.tv.home.TvHomeViewModel
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.resetAllDeviceDataAndExit

// classId 0: reset confirm button; otherwise: remembers the focused movie of a category and forwards the click.
class ProfileResetConfirmButton(val viewModel: ViewModel, val context: Any, val showResetConfirmDelegate: Any, private val classId: Int) : (Int, String) -> Unit {
    @Composable
    operator fun invoke() {
        // For any classId other than 0, the composable draws nothing.
        if (classId == 0) {
            // Keyed on both the view model and the context; the state object is captured but is
            // not a key.
            val lambda: () -> Unit = remember(
                (viewModel as TvSettingsViewModel), 
                (context as Context)
            ) {
                {
                    // The dialog closes first; the wipe and exit follow.
                    (showResetConfirmDelegate as MutableState<Boolean>).value = false
                    (viewModel as TvSettingsViewModel).resetAllDeviceDataAndExit(context as Context)
                }
            }
            Button(
                onClick = lambda, 
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(
                        4278355143
                    )
                ), 
                content = { Text("Сбросить") }
            )
        }
    }

    override fun invoke(p1: Int, p2: String) {
        // With classId 0, calling this callback does nothing.
        if (classId != 0) {
            val movieId = p1
            val type = p2
            // Focus ids are stored before the forwarded call, so the target already sees them
            // updated. For example, category 7, movie 42 and type "movie" set 7 and 42 and then
            // call the callback with (42, "movie").
            val categoryId = (context as Category).id
            (viewModel as TvHomeViewModel).lastFocusedCategoryId = categoryId
            (viewModel as TvHomeViewModel).lastFocusedMovieId = movieId
            (showResetConfirmDelegate as Function2<Int, String, Unit>).invoke(movieId, type)
        }
    } 
}
