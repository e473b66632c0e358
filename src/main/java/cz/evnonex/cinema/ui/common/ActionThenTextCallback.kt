/*
 * Runs the first action, then hands the stored text to the second callback; both arms of the
 * classId switch do the same.
 */
package cz.evnonex.cinema.ui.common

class ActionThenTextCallback(
    private val first: () -> Unit,
    private val second: (String) -> Unit,
    private val text: String,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                first()
                second(text)
            }
            else -> {
                first()
                second(text)
            }
        }
    }
}
