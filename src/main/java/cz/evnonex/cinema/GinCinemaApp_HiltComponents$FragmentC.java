package cz.evnonex.cinema;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/** The fragment component's type. */
public abstract class GinCinemaApp_HiltComponents$FragmentC
        implements FragmentComponent,
                GeneratedComponent,
                DefaultViewModelFactories.FragmentEntryPoint,
                ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {}
