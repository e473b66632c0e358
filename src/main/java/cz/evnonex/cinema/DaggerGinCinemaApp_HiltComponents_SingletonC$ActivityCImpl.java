/*
 * Serves as the per-activity dependency container: it keeps the application-wide and
 * activity-retained containers it was built from and passes them down to the fragment, view model
 * and view builders it creates. View model creation goes through getHiltInternalFactoryFactory,
 * which pairs the list of injectable view model class names with a fresh ViewModelCBuilder. That
 * builder in turn yields a ViewModelCImpl whose providers construct each view model. Nothing here
 * is cached, so each call builds new builder and map objects.
 */
package cz.evnonex.cinema;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl
        extends GinCinemaApp_HiltComponents$ActivityC {

    /**
     * Refers to this instance, so it can be handed to child builders in the same way as the parent
     * containers.
     */
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl activityCImpl = this;
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl
            activityRetainedCImpl;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl
                    activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public final FragmentComponentBuilder fragmentComponentBuilder() {
        // Fragments receive all three containers, so a fragment component can reach activity-level
        // bindings as well as the retained and singleton ones.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                getViewModelKeys(),
                new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCBuilder(
                        singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public final ViewModelComponentBuilder getViewModelComponentBuilder() {
        // The builder gets only the singleton and retained containers, so view models receive no
        // reference to this activity object.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCBuilder(
                singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public final Map getViewModelKeys() {
        // Only the presence of a name matters, since every value is TRUE. The twelve names must
        // stay in step with getHiltViewModelMap in ViewModelCImpl, and buildOrThrow throws
        // IllegalArgumentException if a name is put twice.
        return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(12)
                .put("cz.evnonex.cinema.ui.common.auth.AuthGateViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.phone.catalog.CatalogViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.common.LibraryViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.common.PlayerPrefsViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.home.TvCategoryViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.home.TvHomeViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.person.TvPersonViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.search.TvSearchViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel", Boolean.TRUE)
                .put("cz.evnonex.cinema.ui.common.update.UpdateViewModel", Boolean.TRUE)
                .buildOrThrow());
    }

    @Override
    public final ViewComponentBuilder viewComponentBuilder() {
        // Views get a builder with no parent containers, and the ViewCImpl it stands for has no
        // members, so a view component offers no bindings.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCBuilder();
    }

}
