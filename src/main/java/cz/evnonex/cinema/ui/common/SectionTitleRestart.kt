package cz.evnonex.cinema.ui.common

import androidx.compose.runtime.Composable

// Composes RowSectionTitle or SectionLabel again with the stored text; $r8$classId selects the
// call.
class SectionTitleRestart(
    val `$text`: String,
    val `$$changed`: Int,
    val `$r8$classId`: Int,
) {

    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                RowSectionTitle(`$text`)
            }
            else -> {
                SectionLabel(`$text`)
            }
        }
    }
}
