/*
 * Provides the bold "Страна:" caption as a LazyItemScope lambda, so it can be passed straight in
 * as the content of an item in a lazy row or column.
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
 * The 2 dp end padding leaves a small gap before whatever follows in the same row, and the bold 11
 * sp gold style matches the genre and year captions.
 */
internal val catalogCountryLabel: @Composable LazyItemScope.() -> Unit = {
                    Text(
                        text = "Страна:",
                        color = cz.evnonex.cinema.ui.tv.theme.GinGoldLight,
                        fontWeight = FontWeight.Bold,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(end = 2.dp)
                    )
                }
