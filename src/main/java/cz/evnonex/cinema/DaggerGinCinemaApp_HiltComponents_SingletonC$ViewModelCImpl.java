/*
 * Exposes the view model providers as a map from fully qualified class name to provider.
 * ViewModelCBuilder fills the twelve provider fields after creating the object.
 * getHiltViewModelMap builds a new map from them on each call, so the fields must be set before
 * the map is requested. No view model is created until get is called on a provider taken from the
 * map.
 */
package cz.evnonex.cinema;

import com.google.common.collect.ImmutableMap;

import dagger.internal.LazyClassKeyMap;

import java.util.Map;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCImpl
        extends GinCinemaApp_HiltComponents$ViewModelC {
    /**
     * Set by ViewModelCBuilder.build with id 0; the fields below follow with ids 1 through 11 in
     * declaration order.
     */
    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider authGateViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider catalogViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider libraryViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider playerPrefsViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvCategoryViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvDetailViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvHomeViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvPersonViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvPlayerViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvSearchViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider tvSettingsViewModelProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider updateViewModelProvider;

    @Override
    public final Map getHiltViewModelMap() {
        // Names and order match getViewModelKeys in ActivityCImpl. A provider field left null
        // would make ImmutableMap reject the entry with NullPointerException, and a repeated name
        // makes buildOrThrow throw IllegalArgumentException.
        return LazyClassKeyMap.<Object>of(ImmutableMap.<String, Object>builderWithExpectedSize(12)
                .put("cz.evnonex.cinema.ui.common.auth.AuthGateViewModel", authGateViewModelProvider)
                .put("cz.evnonex.cinema.ui.phone.catalog.CatalogViewModel", catalogViewModelProvider)
                .put("cz.evnonex.cinema.ui.common.LibraryViewModel", libraryViewModelProvider)
                .put("cz.evnonex.cinema.ui.common.PlayerPrefsViewModel", playerPrefsViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.home.TvCategoryViewModel", tvCategoryViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel", tvDetailViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.home.TvHomeViewModel", tvHomeViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.person.TvPersonViewModel", tvPersonViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel", tvPlayerViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.search.TvSearchViewModel", tvSearchViewModelProvider)
                .put("cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel", tvSettingsViewModelProvider)
                .put("cz.evnonex.cinema.ui.common.update.UpdateViewModel", updateViewModelProvider)
                .buildOrThrow());
    }

    @Override
    public final Map getHiltViewModelAssistedMap() {
        // Every call returns an empty map, so a lookup for any of the twelve names finds no
        // assisted factory here.
        return ImmutableMap.<String, Object>of();
    }

}
