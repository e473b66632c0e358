/*
 * Holds third-party ratings as loosely typed raw values and exposes each as a nullable double
 * through its own getter.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

// Hodnocení může přijít jako číslo i jako text.
data class ExternalRatings(
    @SerializedName("kinopoisk_rating") private val _kp: Any? = null,
    @SerializedName("imdb_rating") private val _imdb: Any? = null,
    @SerializedName("rezka_rating") private val _rezka: Any? = null,
    @SerializedName("quality") val quality: String? = null,
) {
    /**
     * Gson yields a Number for JSON numbers and a String for quoted values; "7.4" becomes 7.4,
     * while "n/a" or any other type becomes null.
     */
    val kinopoiskRating: Double? get() = when (val v = _kp) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull()
        else -> null
    }
    val imdbRating: Double? get() = when (val v = _imdb) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull()
        else -> null
    }
    val rezkaRating: Double? get() = when (val v = _rezka) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull()
        else -> null
    }
}
