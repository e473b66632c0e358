/*
 * Acts as the application-wide container: it keeps the application context module and one cached
 * provider for each shared service, and builds the retained-component builder from which activity
 * containers come. Each provider is a classId 0 SwitchingProvider wrapped in DoubleCheck. The
 * constructor therefore builds no service; each one is made on its first get and reused after
 * that.
 */
package cz.evnonex.cinema;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Set;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl
        extends GinCinemaApp_HiltComponents$SingletonC {
    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * the constructor hands it to the SwitchingProviders.
     */
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl =
            this;

    /**
     * Supplies the application Context passed to PreferencesManager, UserRepository,
     * ThumbnailExtractor, UpdateManager and AuthGateViewModel.
     */
    public final ApplicationContextModule applicationContextModule;

    public final Provider provideApiProvider;

    public final Provider preferencesManagerProvider;

    public final Provider mediaInfoCacheProvider;

    public final Provider movieRepositoryProvider;

    public final Provider userRepositoryProvider;

    public final Provider streamRepositoryProvider;

    public final Provider thumbnailExtractorProvider;

    public final Provider provideOkHttpClientProvider;

    public final Provider updateManagerProvider;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl(
            ApplicationContextModule applicationContextModuleParam) {
        this.applicationContextModule = applicationContextModuleParam;

        // The id passed here must match the case in SwitchingProvider that builds the type this
        // field is meant to supply. Swapping 7 and 8 below, for example, would hand the wrong type
        // to callers that cast the result.
        this.provideApiProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 1, 0));

        this.preferencesManagerProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 2, 0));

        this.mediaInfoCacheProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 3, 0));

        // Assigned after the API, preferences and cache providers it depends on. Because get is
        // lazy, this order matters only if something calls get before the constructor finishes.
        this.movieRepositoryProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 0, 0));

        this.userRepositoryProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 4, 0));

        this.streamRepositoryProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 5, 0));

        this.thumbnailExtractorProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 6, 0));

        this.provideOkHttpClientProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 8, 0));

        this.updateManagerProvider =
                DoubleCheck.provider(
                        new DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, 7, 0));

    }

    @Override
    public final Set<Boolean> getDisableFragmentGetContextFix() {
        return ImmutableSet.<Boolean>of();
    }

    @Override
    public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public final ServiceComponentBuilder serviceComponentBuilder() {
        // Services share the ViewCBuilder with views; ViewCImpl implements ServiceComponent as
        // well, so one member-less component covers both.
        return new DaggerGinCinemaApp_HiltComponents_SingletonC$ViewCBuilder();
    }

}
