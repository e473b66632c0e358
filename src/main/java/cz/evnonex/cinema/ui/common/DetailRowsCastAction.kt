/*
 * Runs one of six actions chosen by kind, casting the untyped receiver and argument to the types
 * that kind expects. The actions are: pass a cast member's id and name to a click callback, select
 * a voiceover and then run a follow-up, toggle a year filter and reload, select a season on a view
 * model, or pass a season or episode number to an int callback. A receiver or argument that does
 * not match the kind fails at the cast.
 */
package cz.evnonex.cinema.ui.common

import cz.evnonex.cinema.data.model.CastMember
import cz.evnonex.cinema.data.model.Episode
import cz.evnonex.cinema.data.model.SeasonInfo
import cz.evnonex.cinema.ui.phone.catalog.CatalogViewModel
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel

class DetailRowsCastAction(
    private val receiver: Any?,
    private val argument: Any?,
    private val kind: Int,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                // A null callback makes the click do nothing.
                val onActorClick = receiver as ((Int, String) -> Unit)?
                if (onActorClick != null) {
                    val member = argument as CastMember
                    onActorClick.invoke(member.id, member.name)
                }
            }
            1 -> {
                (receiver as VoiceoverOption).onSelect()
                (argument as () -> Unit).invoke()
            }
            2 -> {
                val model = receiver as CatalogViewModel
                val year = argument as String
                // The set is copied, changed and assigned back rather than changed in place. For
                // example, {"2020"} toggled with "2020" becomes empty, and toggled with "2021"
                // becomes {"2020", "2021"}. The reload runs only after the new set is stored.
                val selectedYears = model._selectedYears
                val mutableSet = selectedYears.value.toMutableSet()
                if (mutableSet.contains(year)) {
                    mutableSet.remove(year)
                } else {
                    mutableSet.add(year)
                }
                selectedYears.value = mutableSet
                model.triggerReload()
            }
            3 -> {
                val seasonNumber = (argument as SeasonInfo).seasonNumber
                (receiver as TvDetailViewModel).selectSeason(seasonNumber)
            }
            4 -> {
                (receiver as (Int) -> Unit).invoke((argument as SeasonInfo).seasonNumber)
            }
            else -> {
                (receiver as (Int) -> Unit).invoke((argument as Episode).episodeNumber)
            }
        }
    }
}
