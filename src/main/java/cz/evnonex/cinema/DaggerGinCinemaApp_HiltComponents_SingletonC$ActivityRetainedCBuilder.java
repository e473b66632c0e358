/*
 * Builds the retained component from the singleton component passed to the constructor. The caller
 * must first hand over a SavedStateHandleHolder through savedStateHandleHolder(). build() refuses
 * to run without one, then creates an ActivityRetainedCImpl tied to the singleton component.
 */
package cz.evnonex.cinema;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

/** Builds the retained component of an activity; the application component hands it out. */
public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCBuilder
        implements ActivityRetainedComponentBuilder {
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public SavedStateHandleHolder savedStateHandleHolder;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCBuilder(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        // A null holder fails here with an exception rather than later in build().
        this.savedStateHandleHolder = Preconditions.checkNotNull(holder);
        return this;
    }

    @Override
    public ActivityRetainedComponent build() {
        // An unset holder throws IllegalStateException naming SavedStateHandleHolder.
        Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonCImpl);
    }
}
