/*
 * Holds state that survives activity re-creation: a reference to the singleton container and a
 * lazily made retained lifecycle. It combines both into an ActivityCBuilder for each new activity.
 */
package cz.evnonex.cinema;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl
        extends GinCinemaApp_HiltComponents$ActivityRetainedC {
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl
            activityRetainedCImpl = this;

    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public final Provider provideActivityRetainedLifecycleProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;

        // DoubleCheck makes the first get create the lifecycle and every later get return that
        // same object, so all activities built under this container share one lifecycle.
        this.provideActivityRetainedLifecycleProvider =
                DoubleCheck.provider(new DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider());

    }

    @Override
    public final ActivityComponentBuilder activityComponentBuilder() {
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }

}
