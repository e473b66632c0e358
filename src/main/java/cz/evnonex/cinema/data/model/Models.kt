package cz.evnonex.cinema.data.model

/**
 * Из строки вида yyyy-MM-dd возвращает строку вида "(87 лет)" или "(87 лет · умер(ла) 2019-05-15)".
 * deathDate: дата смерти, если персона умерла, иначе null.
 */
fun calculateAgeText(birthDate: String?, deathDate: String?): String? {
    if (birthDate.isNullOrBlank()) return null
    return try {
        val parts = birthDate.split("-")
        if (parts.size != 3) return null
        val birthYear = parts[0].toInt()
        val birthMonth = parts[1].toInt()
        val birthDay = parts[2].toInt()
        val calendar = java.util.Calendar.getInstance()
        // A death date stands in for today, so a deceased person's age is the age at death.
        deathDate?.takeIf { it.isNotBlank() }?.let { calendar.time = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(it) }
        val today = calendar.get(java.util.Calendar.YEAR)
        val todayMonth = calendar.get(java.util.Calendar.MONTH) + 1
        val todayDay = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        var age = today - birthYear
        // Subtracts a year if this year's birthday hasn't come yet. Born 1990-08-20, checked
        // 2024-05-01: 2024 - 1990 = 34, so the age is 33.
        if (todayMonth < birthMonth || (todayMonth == birthMonth && todayDay < birthDay)) {
            age--
        }
        // Правильное склонение для лет
        val yearsWord = when {
            // Russian plural form: 1 and 21 take "год", 2-4 and 22-24 take "года", and 5-20
            // (including 11-14) take "лет".
            age % 10 == 1 && age % 100 != 11 -> "год"
            age % 10 in 2..4 && (age % 100 !in 12..14) -> "года"
            else -> "лет"
        }
        if (!deathDate.isNullOrBlank()) {
            "($age $yearsWord · умер(ла) $deathDate)"
        } else {
            "($age $yearsWord)"
        }
    } catch (e: Exception) {
        // A part that isn't a number makes toInt throw, and the result is then null. The early
        // return for a wrong part count also gives null.
        null
    }
}

/**
 * Находит лучший источник для запроса. Порядок:
 * 1. Точное совпадение name/label с query (без учёта регистра)
 * 2. Частичное совпадение name/label или названия перевода с translationQuery
 * 3. Частичное совпадение (contains или обратное — query содержит name/label)
 * 4. Совпадение по provider
 * 5. Первый источник из списка
 */
fun List<PlayerSource>.findBestMatch(query: String?, translationQuery: String?, provider: String?): PlayerSource? {
    if (isEmpty()) return null
    if (query != null && query.isNotBlank()) {
        find { it.name.equals(query, ignoreCase = true) || it.label.equals(query, ignoreCase = true) }?.let { return it }
    }
    if (translationQuery != null && translationQuery.isNotBlank()) {
        // Runs before the loose query match, so a source matching the translation wins over a
        // partial name match.
        find { source ->
            source.name.contains(translationQuery, ignoreCase = true) ||
                source.label.contains(translationQuery, ignoreCase = true) ||
                source.translations.any { it.name.contains(translationQuery, ignoreCase = true) }
        }?.let { return it }
    }
    if (query != null && query.isNotBlank()) {
        // Matches both ways, so the query "HD Rezka 1080" still finds a source named "Rezka"; a
        // blank name, which every query contains, matches nothing.
        find { s -> listOf(s.name, s.label).any { it.isNotBlank() && (it.contains(query, true) || query.contains(it, true)) } }?.let { return it }
    }
    if (provider != null && provider.isNotBlank()) {
        find { it.provider.equals(provider, ignoreCase = true) }?.let { return it }
    }
    return firstOrNull()
}

/** [findBestMatch] called with the list as first argument. */
@JvmName("findBestMatchIn")
fun findBestMatch(sources: List<PlayerSource>, query: String?, translationQuery: String?, provider: String?): PlayerSource? =
    sources.findBestMatch(query, translationQuery, provider)
