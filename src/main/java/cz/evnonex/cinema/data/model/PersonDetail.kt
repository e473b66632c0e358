package cz.evnonex.cinema.data.model

/**
 * Domain form of PersonDetailDto. Only id and name are non-null.
 */
data class PersonDetail(
    val id: Int,
    val name: String,
    val birthday: String?,
    val deathday: String?,
    val placeOfBirth: String?,
    val biography: String?,
    val profileUrl: String?,
    val knownForDepartment: String?,
    val ageText: String?
)
