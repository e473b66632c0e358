/*
 * Provides the bold "Жанр:" caption as a LazyItemScope lambda, ready to be passed as the content
 * of an item in a lazy list.
 */
package cz.evnonex.cinema.ui.phone.catalog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only the text differs from the country and year captions; the colour, weight, 11 sp size and 2
 * dp end gap are the same, so the captions line up visually.
 */
internal val catalogGenreLabel: @Composable LazyItemScope.() -> Unit = {
                    Text(
                        text = "Жанр:",
                        color = cz.evnonex.cinema.ui.tv.theme.GinGoldLight,
                        fontWeight = FontWeight.Bold,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(end = 2.dp)
                    )
                }
