/*
 * Acts as the builder for service, view and fragment-view components alike. service() and view()
 * accept their argument and return the same builder without storing it. Nothing has to be set
 * before build(), which creates a new ViewCImpl on each call.
 */
package cz.evnonex.cinema;

import android.app.Service;
import android.view.View;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

/**
 * One builder for the service, view and fragment-view components, which share the memberless
 * ViewCImpl.
 */
public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCBuilder
        implements ServiceComponentBuilder, ViewComponentBuilder, ViewWithFragmentComponentBuilder {

    @Override
    public DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCBuilder service(Service service) {
        return this;
    }

    @Override
    public DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCBuilder view(View view) {
        return this;
    }

    @Override
    public DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCImpl build() {
        // No requirement check runs here, since the builder has no fields to check.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCImpl();
    }
}
