/*
 * Holds a composable lambda that draws the Material filled back-arrow icon tinted with
 * GinGoldLight, with a Russian content description so accessibility services have text to
 * announce.
 */
package cz.evnonex.cinema.ui.phone.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

internal val catalogBackIcon: @Composable () -> Unit = {
                            androidx.compose.material3.Icon(
                                Icons.Default.ArrowBack, 
                                contentDescription = "Назад", 
                                tint = cz.evnonex.cinema.ui.tv.theme.GinGoldLight
                            )
                        }
