package cz.evnonex.cinema.ui.tv.settings

// kind 0 submits only a six-character value, kind 1 submits as is, any other kind submits the trimmed value when not blank
internal class AuthFormLambda(private val kind: kotlin.Int, private val pin: androidx.compose.runtime.MutableState<kotlin.String>, private val onActivate: (kotlin.String) -> kotlin.Unit) : () -> kotlin.Unit {
    /**
     * pin.value is read when invoked, not when constructed, so the latest typed text is what gets
     * submitted.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                // This counts characters, not digits. For example, "12345" is ignored and "123456"
                // is passed on.
                if (pin.value.length == 6) {
                    val value = pin.value
                    onActivate(value)
                }
            }
            1 -> {
                val value = pin.value
                onActivate(value)
            }
            else -> {
                if (!pin.value.isBlank()) {
                    val s = pin.value.trim().toString()
                    onActivate(s)
                }
            }
        }
    }
}
