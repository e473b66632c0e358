/*
 * Supplies the activity-retained lifecycle by forwarding each get to Hilt's lifecycle factory;
 * ActivityRetainedCImpl wraps it in DoubleCheck, so the call runs once per retained container.
 */
package cz.evnonex.cinema;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.internal.Provider;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider implements Provider {

    @Override
    public final Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
