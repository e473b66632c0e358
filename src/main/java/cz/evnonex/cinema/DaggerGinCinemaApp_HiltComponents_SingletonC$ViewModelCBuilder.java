/*
 * Assembles a view model container in two steps: the caller first supplies a SavedStateHandle and
 * a ViewModelLifecycle through the chained setters, then calls build. build checks that both were
 * set and creates a ViewModelCImpl whose twelve providers are classId 1 SwitchingProviders, each
 * id naming one view model class. These providers are not cached, so every view model they produce
 * is new. Its dependencies still come from the singleton container's cached providers.
 */
package cz.evnonex.cinema;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Objects;

import dagger.internal.Preconditions;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCBuilder implements ViewModelComponentBuilder {
    /**
     * Stays null until savedStateHandle is called; build refuses to run while it is null.
     */
    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    /**
     * The only parent kept; the view model providers read every dependency through it.
     */
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCBuilder(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
    }

    @Override
    public final ViewModelComponentBuilder savedStateHandle(
            SavedStateHandle handle) {
        // A null handle fails here with NullPointerException, instead of failing later in build.
        this.savedStateHandle = Objects.requireNonNull(handle);
        return this;
    }

    @Override
    public final ViewModelComponentBuilder viewModelLifecycle(
            ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
        return this;
    }

    @Override
    public final ViewModelComponent build() {
        // Both setters must have been called before this point. A missing value makes
        // checkBuilderRequirement throw IllegalStateException naming the class.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
        // The provider fields of ViewModelCImpl are filled only after construction, so
        // getHiltViewModelMap should be used only on objects returned by this method.
        DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCImpl viewModelCImpl = new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewModelCImpl();
        // Each id matches a case in SwitchingProvider's view model switch: 0 is AuthGateViewModel,
        // 8 is TvPlayerViewModel and 11 is UpdateViewModel. The classId 1 only has to differ from
        // 0.
        viewModelCImpl.authGateViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 0, 1);
        viewModelCImpl.catalogViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 1, 1);
        viewModelCImpl.libraryViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 2, 1);
        viewModelCImpl.playerPrefsViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 3, 1);
        viewModelCImpl.tvCategoryViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 4, 1);
        viewModelCImpl.tvDetailViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 5, 1);
        viewModelCImpl.tvHomeViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 6, 1);
        viewModelCImpl.tvPersonViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 7, 1);
        viewModelCImpl.tvPlayerViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 8, 1);
        viewModelCImpl.tvSearchViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 9, 1);
        viewModelCImpl.tvSettingsViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 10, 1);
        viewModelCImpl.updateViewModelProvider = new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 11, 1);
        return viewModelCImpl;
    }
}
