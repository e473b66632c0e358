package cz.evnonex.cinema;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/** The retained component's type: it builds the activity components and holds their lifecycle. */
public abstract class GinCinemaApp_HiltComponents$ActivityRetainedC
        implements ActivityRetainedComponent,
                GeneratedComponent,
                ActivityComponentManager.ActivityComponentBuilderEntryPoint,
                HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {}
