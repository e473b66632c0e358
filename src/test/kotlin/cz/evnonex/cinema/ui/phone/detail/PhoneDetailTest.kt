/*
 * Drives the phone detail screen through PhoneScreens.Host for one film and one series. For the
 * film it checks the loaded text, that tapping the favorite button changes the button's label, and
 * that the backend's favorites listing then holds the id. For the series it checks that choosing
 * another season swaps the episode list. FreshInstall runs before the compose rule because of the
 * rule order, and PhoneScreens.reset() runs before each test.
 */
package cz.evnonex.cinema.ui.phone.detail

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.evnonex.cinema.testing.FreshInstall
import cz.evnonex.cinema.testing.PhoneScreens
import cz.evnonex.cinema.testing.PhoneScreens.see
import cz.evnonex.cinema.testing.PhoneScreens.tap
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PhoneDetailTest {
    @get:Rule(order = 0) val install = FreshInstall()
    @get:Rule(order = 1) val rule = createComposeRule()

    @Before fun fresh() = PhoneScreens.reset()

    @Test
    fun filmShowsItsDetailAndItsFavoriteIsListedByTheBackend() {
        rule.setContent { PhoneScreens.Host(1003, "movie").Content() }
        rule.see("Тихая гавань (2019)")
        rule.see("Вдова рыбака открывает кафе у причала.")
        rule.tap("В избранное")
        rule.see("В избранном")
        // The label can change before the write lands, so the test polls the listed favorites JSON
        // for this id for up to 60 s.
        rule.waitUntil(60_000) { PhoneScreens.listed("favorites").contains("\"tmdb_id\":1003") }
    }

    @Test
    fun seriesShowsItsSeasonsAndTheChosenSeasonsEpisodes() {
        // Film 2001 has the same id: the type decides which title loads.
        rule.setContent { PhoneScreens.Host(2001, "tv").Content() }
        rule.see("Северный ветер (2022)")
        rule.see("Сезоны")
        rule.see("1. Паром")
        rule.tap("Сезон 2")
        rule.see("2. Маяк")
    }
}
