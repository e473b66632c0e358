/*
 * Draws the exit confirmation as a full-screen overlay and passes the focus requester, context and
 * dismiss callback unchanged to ExitConfirmCardContent, which fills the card.
 */
package cz.evnonex.cinema.ui.tv

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush

/**
 * Outer modal shell: dimmed backdrop with a centered, gold-bordered card.
 */
@Composable
internal fun TvExitConfirmDialogLayout(
    backFocusRequester: FocusRequester,
    context: Context,
    onDismiss: () -> Unit,
) {
    // Filling the whole screen with 75% opaque black dims whatever lies behind the dialog, and
    // Center alignment puts the card in the middle.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.75f)),
        contentAlignment = Alignment.Center,
    ) {
        // The border and the card use the same 20dp rounded shape, so the gold stroke follows the
        // card's corners instead of drawing a square outline.
        Card(
            modifier = Modifier
                .width(460.dp)
                .border(2.dp, GinGoldBrush, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF161616),
            ),
        ) {
            ExitConfirmCardContent(backFocusRequester, context, onDismiss)
        }
    }
}
