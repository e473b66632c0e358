/*
 * Builds an activity component. The constructor fixes the singleton and retained components,
 * activity() records the activity, and build() creates an ActivityCImpl from those two parents.
 * activity() must be called before build(), because the activity field starts null and build()
 * checks it.
 */
package cz.evnonex.cinema;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

/** Builds an activity's component from the retained component it belongs to. */
public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCBuilder
        implements ActivityComponentBuilder {
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCBuilder(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        // checkNotNull throws at once on a null activity, so the field is only ever unset or
        // non-null.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
    }

    @Override
    public ActivityComponent build() {
        // Throws IllegalStateException naming Activity when activity() was never called, before
        // any component is created.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCImpl(singletonCImpl, activityRetainedCImpl);
    }
}
