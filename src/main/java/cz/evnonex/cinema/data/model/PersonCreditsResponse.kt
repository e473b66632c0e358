/*
 * Maps a backend reply with a person and their movies into a PersonFilmography: the optional
 * person becomes a PersonDetail with fallbacks, and the movies are filtered, de-duplicated and
 * sorted by rating.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class PersonCreditsResponse(
    @SerializedName("person") val person: PersonDetailDto? = null,
    @SerializedName("movies") private val _movies: List<Movie>? = null
) {
    val movies: List<Movie> get() = _movies ?: emptyList()

    /**
     * Without a person object the result still builds, using id 0 and a placeholder name.
     */
    fun toDomain(): PersonFilmography {
        val detail = person
        // Podrobnosti herce.
        val personDetail = PersonDetail(
            id = detail?.id ?: 0,
            name = detail?.name ?: "Актёр",
            birthday = detail?.birthday,
            deathday = detail?.deathday,
            placeOfBirth = detail?.placeOfBirth,
            biography = detail?.biography,
            // Relativní cestu k profilovému obrázku doplníme o základní adresu.
            profileUrl = detail?.profilePath?.let {
                // Absolute links pass unchanged; a null path gives a null profileUrl.
                if (it.startsWith("http")) it else "https://media.example/tmdb-img/t/p/w342$it"
            },
            knownForDepartment = detail?.knownForDepartment,
            ageText = calculateAgeText(detail?.birthday, detail?.deathday)
        )

        val movieCredits = movies
            // Přeskočíme filmy bez jakéhokoli názvu.
            .filter { !it.title.isNullOrBlank() || !it.name.isNullOrBlank() }
            // De-duplikace podle id + mediaType, zachování prvního výskytu.
            .distinctBy { "${it.id}_${it.mediaType}" }
            // Nejlépe hodnocené jako první.
            .sortedByDescending { it.voteAverage ?: 0.0 }

        return PersonFilmography(person = personDetail, movies = movieCredits)
    }
}
