package cz.evnonex.cinema;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

/** The view-model component's type: Hilt's view-model factory reads its map of providers. */
public abstract class GinCinemaApp_HiltComponents$ViewModelC
        implements ViewModelComponent,
                GeneratedComponent,
                HiltViewModelFactory.ViewModelFactoriesEntryPoint {}
