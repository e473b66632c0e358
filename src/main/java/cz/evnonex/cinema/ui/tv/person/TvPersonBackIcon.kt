/*
 * A white back-arrow icon stored as a composable lambda value, with a content description that
 * accessibility services read out.
 */
package cz.evnonex.cinema.ui.tv.person

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val TvPersonBackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = "Назад", tint = Color.White)
}
