/*
 * Shows gray hint text in Russian naming the kinds of content that can be searched.
 */
package cz.evnonex.cinema.ui.phone.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun SearchPlaceholder() {
    Text("Поиск фильмов, сериалов, шоу…", color = Color.Gray)
}
