/*
 * Draws one card of a cast row: a circular portrait, or a person icon when there is no photo, then
 * the name and, if present, the role. Each card keeps its own focus flag, which sets the gold
 * border and the name colour. A click sends the member's id and name to the optional callback.
 * Only the card at index 0 attaches the shared focus requester, so callers can move focus straight
 * to the start of the row.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import cz.evnonex.cinema.data.model.CastMember
import cz.evnonex.cinema.ui.tv.theme.EmptyBrush
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGoldBrush
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSand
import cz.evnonex.cinema.ui.tv.theme.GinSurfaceAlt
import cz.evnonex.cinema.ui.tv.theme.tvClickable

/* One card of the cast row; the first card carries the row's focus requester. */
internal class DetailRowsCastItem(
    private val items: List<CastMember>,
    private val cardWidth: Dp,
    private val firstActor: FocusRequester,
    private val onActorClick: ((Int, String) -> Unit)?,
) {
    /**
     * Must be called inside a lazy item block. The index must be valid for items, because
     * items[index] throws when it is out of range.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val person = items[index]
        // Remembered for each item, starting false, and changed only by the focus callback of
        // tvClickable.
        var focused by remember { mutableStateOf(false) }
        Column(
            modifier =
                Modifier
                    .width(cardWidth)
                    .then(if (index == 0) Modifier.focusRequester(firstActor) else Modifier)
                    .tvClickable(
                        onFocusChanged = { focused = it },
                        onClick = { onActorClick?.invoke(person.id, person.name) },
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The circle is cardWidth on each side. It is clipped before the background and border
            // are applied, so both follow the circle. When focused, the border is 3 dp wide with
            // the gold brush; otherwise it is 0 dp wide with the empty brush.
            Box(
                modifier =
                    Modifier
                        .size(cardWidth)
                        .clip(CircleShape)
                        .background(GinSurfaceAlt)
                        .border(if (focused) 3.dp else 0.dp, if (focused) GinGoldBrush else EmptyBrush, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // A null photoUrl falls back to the icon. A loaded photo fills the circle and is
                // cropped to it.
                if (person.photoUrl != null) {
                    AsyncImage(
                        model = person.photoUrl,
                        contentDescription = person.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // The icon is half the card width, so an 80 dp card shows a 40 dp icon. It is
                    // decorative and has no content description.
                    Icon(
                        Icons.Filled.Person,
                        contentDescription = null,
                        modifier = Modifier.size(cardWidth / 2),
                        tint = GinBronze,
                    )
                }
            }
            // The name may wrap to two lines before it is cut off with an ellipsis. It turns light
            // gold while the card is focused.
            Text(
                person.name,
                modifier = Modifier.padding(top = 6.dp),
                color = if (focused) GinGoldLight else Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank or whitespace-only role adds no second line, so cards without a role are
            // shorter.
            if (person.role.isNotBlank()) {
                Text(
                    person.role,
                    color = GinSand,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
