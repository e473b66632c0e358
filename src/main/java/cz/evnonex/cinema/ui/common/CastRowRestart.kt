/*
 * Stores one CastRow call's arguments and, when invoked in composition, calls CastRow again with
 * them, converting the float to dp and casting the list and callback back.
 */
package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import cz.evnonex.cinema.data.model.CastMember

// Composes CastRow again with the stored arguments.
class CastRowRestart(
    val `$title`: String,
    val `$items`: List<*>,
    val `$spacing`: Float,
    val `$content`: Function2<*, *, *>,
    val `$$changed`: Int,
    val `$r8$classId`: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                // The casts are unchecked, so a wrong element type fails only later, inside
                // CastRow.
                CastRow(`$title`, `$items` as List<CastMember>, `$spacing`.dp, `$content` as (Int, String) -> Unit)
            }
            else -> {
                CastRow(`$title`, `$items` as List<CastMember>, `$spacing`.dp, `$content` as (Int, String) -> Unit)
            }
        }
    }
}
