package cz.evnonex.cinema.data.model

/** Model návratové hodnoty mapovaný z odpovědi backendu. */
data class PersonFilmography(
    val person: PersonDetail,
    val movies: List<Movie>
)
