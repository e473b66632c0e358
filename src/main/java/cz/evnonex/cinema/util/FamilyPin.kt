package cz.evnonex.cinema.util

/**
 * A 9-digit family code or device id for display: "123456789" and "123-456-789" give
 * "123 456 789"; any other text is returned as it is.
 */
fun String.formatFamilyPin(): String {
    val digits = filter { it.isDigit() }
    return if (digits.length == 9) "${digits.substring(0, 3)} ${digits.substring(3, 6)} ${digits.substring(6)}" else this
}

@JvmName("formatFamilyPinOf")
fun formatFamilyPin(code: String): String = code.formatFamilyPin()
