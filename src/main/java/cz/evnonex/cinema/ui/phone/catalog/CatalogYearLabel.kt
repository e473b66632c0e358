/*
 * Provides the bold "Год:" caption as a LazyItemScope lambda for use as an item's content in a
 * lazy list.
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
 * Uses the same gold colour, bold weight, 11 sp size and 2 dp end gap as the genre and country
 * captions, so only the text changes.
 */
internal val catalogYearLabel: @Composable LazyItemScope.() -> Unit = {
                    Text(
                        text = "Год:",
                        color = cz.evnonex.cinema.ui.tv.theme.GinGoldLight,
                        fontWeight = FontWeight.Bold,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(end = 2.dp)
                    )
                }
