/*
 * Builds a fragment component beneath an activity component. The constructor fixes the singleton,
 * retained and activity components, fragment() records the fragment, and build() creates a
 * FragmentCImpl from the three parents. Calls must go fragment() then build(), and a builder keeps
 * the last fragment passed to it.
 */
package cz.evnonex.cinema;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/** Builds a fragment's component from its activity's component. */
public final class DaggerGinCinemaApp_HiltComponents_SingletonC$FragmentCBuilder
        implements FragmentComponentBuilder {
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl activityCImpl;

    /**
     * Null until fragment() is called, which build() checks.
     */
    public Fragment fragment;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$FragmentCBuilder(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        // checkNotNull throws on a null fragment, so a chained call never stores null.
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
    }

    @Override
    public FragmentComponent build() {
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        // Passes the three parents in the same order the constructor received them.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
}
