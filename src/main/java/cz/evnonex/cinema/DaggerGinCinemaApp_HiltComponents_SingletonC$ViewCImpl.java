/*
 * Provides one member-less component that stands for service, view and view-in-fragment components
 * alike, so none of these scopes carries bindings of its own.
 */
package cz.evnonex.cinema;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCImpl
        implements ServiceComponent,
                GeneratedComponent,
                ViewComponent,
                ViewWithFragmentComponent {}
