/*
 * Creates the application-wide component. builder() returns a fresh Builder,
 * applicationContextModule() stores the module, and build() turns it into a SingletonCImpl. The
 * private constructor means this class is reached only through builder().
 */
package cz.evnonex.cinema;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

/** Entry to the component graph: GinCinemaApp builds its singleton component here. */
public final class DaggerGinCinemaApp_HiltComponents_SingletonC {
    private DaggerGinCinemaApp_HiltComponents_SingletonC() {}

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {}

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public GinCinemaApp_HiltComponents$SingletonC build() {
            // If applicationContextModule() was not called first, this throws
            // IllegalStateException and no component is made.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl(applicationContextModule);
        }
    }
}
