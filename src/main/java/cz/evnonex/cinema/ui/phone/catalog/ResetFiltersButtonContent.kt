/*
 * Defines the content of a reset-filters button as a RowScope lambda, matching the content slot of
 * Material buttons, and shows a bold Russian label in a fixed colour.
 */
package cz.evnonex.cinema.ui.phone.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal val resetFiltersButtonContent: @Composable RowScope.() -> Unit = {
                Text(
                    "Сбросить фильтры", 
                    color = Color(0xFF1A1206), 
                    fontWeight = FontWeight.Bold
                )
            }
