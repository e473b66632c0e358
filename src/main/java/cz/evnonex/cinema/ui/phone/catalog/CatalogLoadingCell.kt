/*
 * Supplies a LazyGridItemScope lambda that draws a small progress spinner, so it can be placed as
 * an item inside a lazy grid.
 */
package cz.evnonex.cinema.ui.phone.catalog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * fillMaxWidth makes the box span the whole cell and Alignment.Center centres the spinner in it,
 * while 16 dp padding on every side adds space around it.
 */
internal val catalogLoadingCell: @Composable LazyGridItemScope.() -> Unit = {
                Box(
                    Modifier.fillMaxWidth().padding(16.dp), 
                    contentAlignment = Alignment.Center
                ) {
                    // No progress value is passed, so the indicator spins indefinitely, and 24 dp
                    // fixes its diameter whatever the cell width.
                    CircularProgressIndicator(Modifier.size(24.dp), color = cz.evnonex.cinema.ui.tv.theme.GinGold)
                }
            }
