/*
 * Places a send icon, a fixed gap and a bold request-access label inside the caller's Row, with a
 * larger label on TV.
 */
package cz.evnonex.cinema.ui.common.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Контент primary-кнопки для fields-фазы.
 */
@Composable
fun RowScope.AuthGateButtonContent(isTv: Boolean) {
    Icon(Icons.Default.Send, contentDescription = "Send", modifier = Modifier.size(18.dp))
    // The 8dp gap separates the icon from the label; the caller's RowScope sets the horizontal
    // layout.
    Spacer(modifier = Modifier.width(8.dp))
    // Only the font size depends on isTv: 16sp on TV and 14sp elsewhere, while the icon stays 18dp
    // in both cases.
    Text(
        text = "Запросить доступ в GIN-Cinema",
        fontSize = if (isTv) 16.sp else 14.sp,
        fontWeight = FontWeight.Bold
    )
}
