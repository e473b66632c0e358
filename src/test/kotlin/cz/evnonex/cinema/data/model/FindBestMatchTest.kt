/*
 * Pins the priority order of findBestMatch over PlayerSource lists, in both its extension and
 * plain-function forms. The order is an exact name ignoring case, then a translation, then a
 * partial name, then the provider, then the first source, and null for an empty list.
 */
package cz.evnonex.cinema.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FindBestMatchTest {
    private val rezka = PlayerSource(id = "1", name = "HDRezka", provider = "rezka",
        translations = listOf(Translation(1, "Дубляж"), Translation(2, "LostFilm")))
    private val collaps = PlayerSource(id = "2", name = "", provider = "collaps")
    private val rezkaHd = PlayerSource(id = "3", name = "HDRezka 4K", provider = "vidhub")
    private val sources = listOf(rezka, collaps, rezkaHd)

    @Test
    fun picksByNameThenTranslationThenPartialNameThenProviderThenFirst() {
        // The exact name "hdrezka 4k" picks rezkaHd even though the provider argument "rezka"
        // would point at the first source.
        assertEquals(rezkaHd, sources.findBestMatch("hdrezka 4k", "LostFilm", "rezka"))
        // The translation wins over a loose name match.
        assertEquals(rezka, sources.findBestMatch("4K", "lostfilm", null))
        assertEquals(collaps, sources.findBestMatch(null, "Collaps", null))
        assertEquals(rezkaHd, findBestMatch(sources, "4K", null, null))
        assertEquals(rezka, findBestMatch(sources, "HDRezka 1080", null, null))
        // "Kodik" matches no name, so the provider "VIDHUB", compared ignoring case, picks
        // rezkaHd.
        assertEquals(rezkaHd, findBestMatch(sources, "Kodik", null, "VIDHUB"))
        // Nothing matches, so the first source in the list is returned.
        assertEquals(rezka, findBestMatch(sources, null, null, "kodik"))
        assertNull(findBestMatch(emptyList(), "HDRezka", null, null))
    }
}
