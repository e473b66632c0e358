/*
 * Draws a bordered, rounded panel for choosing a player source: a heading, then one of three
 * states. It shows a spinner while loading, a gray notice when the list is empty, or a lazy column
 * of sources. The list body comes from sourceListContent, which receives the same onPick callback
 * and firstItem focus requester the caller passes in. That lets the caller use firstItem to move
 * focus into the list.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evnonex.cinema.data.model.PlayerSource
import cz.evnonex.cinema.ui.tv.theme.GinBronze
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight
import cz.evnonex.cinema.ui.tv.theme.GinSurface

@Composable
fun SourcePickerContent(
    isLoading: Boolean,
    sources: List<PlayerSource>,
    onPick: (PlayerSource) -> Unit,
    firstItem: FocusRequester,
) {
    // heightIn caps the panel at 520 dp, so a long source list scrolls inside the LazyColumn
    // instead of growing the panel; shorter content keeps its natural height.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(max = 520.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(GinSurface)
                .border(1.dp, GinBronze, RoundedCornerShape(14.dp))
                .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Озвучка",
            color = GinGoldLight,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(12.dp))

        // Loading is checked first, so a spinner shows even if sources is non-empty; the list
        // appears only when loading is false and sources has at least one entry.
        if (isLoading) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = GinGold)
            }
        } else if (sources.isEmpty()) {
            Text(
                text = "Источники не найдены",
                color = Color.Gray,
                fontSize = 14.sp,
                modifier = Modifier.padding(vertical = 20.dp),
            )
        } else {
            // Keyed on sources and onPick, so the list builder is recreated only when either
            // changes, not on every recomposition.
            val sourceListContent =
                remember(sources, onPick) {
                    sourceListContent(
                        sources = sources,
                        onPick = onPick,
                        firstItem = firstItem,
                    )
                }
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = sourceListContent,
            )
        }
    }
}
