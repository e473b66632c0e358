/*
 * Acts as the per-fragment container. It keeps only its activity container and forwards view model
 * factory requests to it, so a fragment and its activity use the same view model name list and
 * builder setup.
 */
package cz.evnonex.cinema;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$FragmentCImpl
        extends GinCinemaApp_HiltComponents$FragmentC {
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl activityCImpl;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$FragmentCImpl(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl activityCImpl) {
        this.activityCImpl = activityCImpl;
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        // Views inside a fragment get the same parameterless ViewCBuilder as plain views, so they
        // also carry no bindings.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCBuilder();
    }
}
