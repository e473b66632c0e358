/*
 * Draws the confirm Button of one of five dialogs, chosen by classId when the composable is
 * invoked. Each branch remembers a click handler built from the view model, the shared Boolean
 * state and a fixed tag. It then hands that handler to a Material 3 Button with a fixed container
 * color and a prebuilt label. Nothing here reads or writes the state itself; only the handler
 * touches it.
 */
package cz.evnonex.cinema.ui.phone.profile

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel

// Confirm button of a dialog; classId picks the dialog it belongs to.
class ProfileConfirmButton(val viewModel: TvSettingsViewModel, val dialogVisible: MutableState<Boolean>, private val classId: Int) {
    @Composable
    operator fun invoke() {
        // classId is fixed at construction, so an instance takes the same branch on every
        // recomposition. Branches 0 and 1 use profile-screen labels, while 2 onward use
        // settings-screen labels.
        when (classId) {
            0 -> {
                // Keyed on viewModel only: the handler is rebuilt when a different view model
                // arrives. It keeps the state object it captured first, even if a later call
                // passes another one.
                val lambda = remember(viewModel) { ProfileActionCallback(viewModel, dialogVisible, 0) }
                // Branches 0 and 3 share one container color, and branch 1 and the else branch
                // share another, so a color change has to be made in both places of a pair.
                Button(
                    onClick = lambda, 
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(
                            4292441862
                        )
                    ), 
                    content = { Text("Выйти") }
                )
            }
            1 -> {
                val lambda = remember(viewModel) { ProfileActionCallback(viewModel, dialogVisible, 1) }
                Button(
                    onClick = lambda, 
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(
                            4292617766
                        )
                    ), 
                    content = { Text("Удалить") }
                )
            }
            2 -> {
                val lambda = remember(viewModel) { ProfileActionCallback(viewModel, dialogVisible, 2) }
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
            3 -> {
                val lambda = remember(viewModel) { ProfileActionCallback(viewModel, dialogVisible, 3) }
                Button(
                    onClick = lambda, 
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(
                            4292441862
                        )
                    ), 
                    content = { Text("Выйти") }
                )
            }
            else -> {
                // Any classId other than 0 to 3, including negative values, lands here and passes
                // tag 4 to the handler.
                val lambda = remember(viewModel) { ProfileActionCallback(viewModel, dialogVisible, 4) }
                Button(
                    onClick = lambda, 
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(
                            4292617766
                        )
                    ), 
                    content = { Text("Удалить") }
                )
            }
        }
    } 
}
