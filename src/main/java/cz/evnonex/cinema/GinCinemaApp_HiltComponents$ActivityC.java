package cz.evnonex.cinema;

import cz.evnonex.cinema.ui.phone.MainActivity_GeneratedInjector;
import cz.evnonex.cinema.ui.tv.TvMainActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The activity component's type: both activities' injectors and the view-model factory entry
 * points that hiltViewModel() reads.
 */
public abstract class GinCinemaApp_HiltComponents$ActivityC
        implements ActivityComponent,
                GeneratedComponent,
                MainActivity_GeneratedInjector,
                TvMainActivity_GeneratedInjector,
                DefaultViewModelFactories.ActivityEntryPoint,
                HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
                FragmentComponentManager.FragmentComponentBuilderEntryPoint,
                ViewComponentManager.ViewComponentBuilderEntryPoint {}
