package cz.evnonex.cinema;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application component's type: the entry points Hilt's component managers read from the
 * application (retained and service component builders, the fragment context flag).
 */
public abstract class GinCinemaApp_HiltComponents$SingletonC
        implements SingletonComponent,
                GeneratedComponent,
                HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
                ServiceComponentManager.ServiceComponentBuilderEntryPoint,
                FragmentGetContextFix.FragmentGetContextFixEntryPoint {}
