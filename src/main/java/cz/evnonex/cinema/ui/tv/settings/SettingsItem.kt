package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** One entry of the TV settings list; the screen draws it inside a LazyColumn item. */
interface SettingsItem {
    @Composable
    fun LazyItemScope.Content()
}
