/*
 * Builds every object of the application graph on request, chosen by two numbers: classId picks
 * between the shared services and the view models, and id picks the class within that group.
 * SingletonCImpl wraps the classId 0 providers in DoubleCheck, so each service is built once.
 * ViewModelCBuilder uses classId 1 providers unwrapped, so every get builds a new view model.
 * Dependencies are read through the singleton container's cached providers at get time, so
 * repositories and view models receive the shared instances.
 */
package cz.evnonex.cinema;

import cz.evnonex.cinema.data.api.ApiClient;
import cz.evnonex.cinema.data.api.GinCinemaApi;
import cz.evnonex.cinema.data.repository.MediaInfoCache;
import cz.evnonex.cinema.data.repository.MovieRepository;
import cz.evnonex.cinema.data.repository.StreamRepository;
import cz.evnonex.cinema.data.repository.UserRepository;
import cz.evnonex.cinema.ui.common.LibraryViewModel;
import cz.evnonex.cinema.ui.common.PlayerPrefsViewModel;
import cz.evnonex.cinema.ui.common.auth.AuthGateViewModel;
import cz.evnonex.cinema.ui.common.update.UpdateViewModel;
import cz.evnonex.cinema.ui.phone.catalog.CatalogViewModel;
import cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel;
import cz.evnonex.cinema.ui.tv.home.TvCategoryViewModel;
import cz.evnonex.cinema.ui.tv.home.TvHomeViewModel;
import cz.evnonex.cinema.ui.tv.person.TvPersonViewModel;
import cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel;
import cz.evnonex.cinema.ui.tv.search.TvSearchViewModel;
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel;
import cz.evnonex.cinema.util.PreferencesManager;
import cz.evnonex.cinema.util.ThumbnailExtractor;
import cz.evnonex.cinema.util.UpdateManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider implements Provider {
    // 0 selects the singleton bindings, any other value the view models
    public final int classId;

    /**
     * The source of every dependency. Its provider fields are read only inside get, so they must
     * all be assigned before the first get call.
     */
    public final DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    /**
     * Position inside the group chosen by classId. An id with no case throws AssertionError; for
     * example, id 9 with classId 0 does.
     */
    public final int id;

    public DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(
            DaggerGinCinemaApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            int id, int classId) {
        this.classId = classId;
        this.singletonCImpl = singletonCImpl;
        this.id = id;
    }

    @Override
    public final Object get() {
        // For example, movieRepositoryProvider holds id 0 and classId 0. Its first get lands in
        // case 0, which builds MovieRepository and, through provideApiProvider (id 1), reads
        // ApiClient.api. DoubleCheck then returns that repository to all later callers.
        switch (classId) {
            case 0:
                switch (id) {
                    case 0: // cz.evnonex.cinema.data.repository.MovieRepository
                    return new MovieRepository((GinCinemaApi) singletonCImpl.provideApiProvider.get(), (PreferencesManager) singletonCImpl.preferencesManagerProvider.get(), (MediaInfoCache) singletonCImpl.mediaInfoCacheProvider.get());

                    case 1: { // cz.evnonex.cinema.data.api.GinCinemaApi
                    Object api = ApiClient.api;
                    // Throws NullPointerException if ApiClient.api is still null, rather than
                    // passing a null API on to the repositories.
                    Preconditions.checkNotNullFromProvides(api);
                    return api;
                    }

                    case 2: // cz.evnonex.cinema.util.PreferencesManager
                    // Every run of this case makes a new PreferencesManager; the single shared
                    // instance comes only from the DoubleCheck wrapper in SingletonCImpl.
                    return new PreferencesManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 3: // cz.evnonex.cinema.data.repository.MediaInfoCache
                    return new MediaInfoCache();

                    case 4: // cz.evnonex.cinema.data.repository.UserRepository
                    return new UserRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (GinCinemaApi) singletonCImpl.provideApiProvider.get(), (PreferencesManager) singletonCImpl.preferencesManagerProvider.get(), (MediaInfoCache) singletonCImpl.mediaInfoCacheProvider.get());

                    case 5: // cz.evnonex.cinema.data.repository.StreamRepository
                    return new StreamRepository((GinCinemaApi) singletonCImpl.provideApiProvider.get());

                    case 6: // cz.evnonex.cinema.util.ThumbnailExtractor
                    return new ThumbnailExtractor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 7: // cz.evnonex.cinema.util.UpdateManager
                    // The client is fetched through id 8, so the updater receives the same object
                    // that ApiClient.okHttpClient holds.
                    return new UpdateManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (OkHttpClient) singletonCImpl.provideOkHttpClientProvider.get());

                    case 8: { // okhttp3.OkHttpClient
                    Object client = ApiClient.okHttpClient;
                    Preconditions.checkNotNullFromProvides(client);
                    return client;
                    }

                    default: throw new AssertionError(id);
                }
            // Every classId other than 0 reaches this branch; ViewModelCBuilder passes 1.
            default:
                switch (id) {
                    case 0: // cz.evnonex.cinema.ui.common.auth.AuthGateViewModel
                    // View model cases are reached without DoubleCheck. For example, two get calls
                    // on id 0 give two AuthGateViewModel objects that share one UserRepository and
                    // one PreferencesManager.
                    return new AuthGateViewModel((UserRepository) singletonCImpl.userRepositoryProvider.get(), (PreferencesManager) singletonCImpl.preferencesManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 1: // cz.evnonex.cinema.ui.phone.catalog.CatalogViewModel
                    return new CatalogViewModel((MovieRepository) singletonCImpl.movieRepositoryProvider.get());

                    case 2: // cz.evnonex.cinema.ui.common.LibraryViewModel
                    return new LibraryViewModel((UserRepository) singletonCImpl.userRepositoryProvider.get());

                    case 3: // cz.evnonex.cinema.ui.common.PlayerPrefsViewModel
                    return new PlayerPrefsViewModel((PreferencesManager) singletonCImpl.preferencesManagerProvider.get());

                    case 4: // cz.evnonex.cinema.ui.tv.home.TvCategoryViewModel
                    return new TvCategoryViewModel((MovieRepository) singletonCImpl.movieRepositoryProvider.get());

                    case 5: // cz.evnonex.cinema.ui.tv.detail.TvDetailViewModel
                    return new TvDetailViewModel((MovieRepository) singletonCImpl.movieRepositoryProvider.get(), (UserRepository) singletonCImpl.userRepositoryProvider.get());

                    case 6: // cz.evnonex.cinema.ui.tv.home.TvHomeViewModel
                    return new TvHomeViewModel((MovieRepository) singletonCImpl.movieRepositoryProvider.get());

                    case 7: // cz.evnonex.cinema.ui.tv.person.TvPersonViewModel
                    return new TvPersonViewModel((MovieRepository) singletonCImpl.movieRepositoryProvider.get());

                    case 8: // cz.evnonex.cinema.ui.tv.player.TvPlayerViewModel
                    // Needs four shared services. Each one is created here on first use if no
                    // earlier caller has asked for it.
                    return new TvPlayerViewModel((UserRepository) singletonCImpl.userRepositoryProvider.get(), (StreamRepository) singletonCImpl.streamRepositoryProvider.get(), (MovieRepository) singletonCImpl.movieRepositoryProvider.get(), (ThumbnailExtractor) singletonCImpl.thumbnailExtractorProvider.get());

                    case 9: // cz.evnonex.cinema.ui.tv.search.TvSearchViewModel
                    return new TvSearchViewModel((MovieRepository) singletonCImpl.movieRepositoryProvider.get());

                    case 10: // cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
                    return new TvSettingsViewModel((UserRepository) singletonCImpl.userRepositoryProvider.get(), (PreferencesManager) singletonCImpl.preferencesManagerProvider.get());

                    case 11: // cz.evnonex.cinema.ui.common.update.UpdateViewModel
                    return new UpdateViewModel((UpdateManager) singletonCImpl.updateManagerProvider.get());

                    // Ids above 11 throw AssertionError; ViewModelCBuilder uses only 0 through 11.
                    default: throw new AssertionError(id);
                }
        }
    }
}
