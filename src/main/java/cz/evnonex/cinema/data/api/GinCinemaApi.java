/*
 * Declares the HTTP calls the app makes to the GinCinema backend. Retrofit builds each request
 * from the annotated relative path, fills placeholders from @Path arguments, adds @Query arguments
 * to the query string and sends @Body objects as the request body. Every method takes a Kotlin
 * Continuation as its last parameter and returns Object, which is how a Kotlin suspend function
 * looks from Java, so callers inside coroutines get the typed response. Per-user data such as
 * favorites, history, backups and family links is keyed by a device id passed on each call, so the
 * interface holds no state. Catalog results come wrapped in CatalogResponse, while discover and
 * search return bare lists.
 */
package cz.evnonex.cinema.data.api;

import cz.evnonex.cinema.data.model.ActivateRequest;
import cz.evnonex.cinema.data.model.ActivateResponse;
import cz.evnonex.cinema.data.model.AuthStatusResponse;
import cz.evnonex.cinema.data.model.CatalogResponse;
import cz.evnonex.cinema.data.model.Category;
import cz.evnonex.cinema.data.model.CloudBackupGenericResponse;
import cz.evnonex.cinema.data.model.CloudBackupItem;
import cz.evnonex.cinema.data.model.CloudBackupRestoreResponse;
import cz.evnonex.cinema.data.model.CloudBackupSaveRequest;
import cz.evnonex.cinema.data.model.DeleteAccountRequest;
import cz.evnonex.cinema.data.model.DeleteAccountResponse;
import cz.evnonex.cinema.data.model.DirectStreamResponse;
import cz.evnonex.cinema.data.model.FamilyCodeResponse;
import cz.evnonex.cinema.data.model.FamilyJoinRequest;
import cz.evnonex.cinema.data.model.FamilyJoinResponse;
import cz.evnonex.cinema.data.model.FavoriteCheckResponse;
import cz.evnonex.cinema.data.model.FavoriteRowDto;
import cz.evnonex.cinema.data.model.FavoriteToggleRequest;
import cz.evnonex.cinema.data.model.HistoryRowDto;
import cz.evnonex.cinema.data.model.HistorySaveRequest;
import cz.evnonex.cinema.data.model.Movie;
import cz.evnonex.cinema.data.model.MovieDetail;
import cz.evnonex.cinema.data.model.MyShowsSyncRequest;
import cz.evnonex.cinema.data.model.MyShowsSyncResponse;
import cz.evnonex.cinema.data.model.PersonCreditsResponse;
import cz.evnonex.cinema.data.model.PlayerSource;
import cz.evnonex.cinema.data.model.RegisterRequest;
import cz.evnonex.cinema.data.model.RegisterResponse;
import cz.evnonex.cinema.data.model.SeasonDetails;

import java.util.List;

import kotlin.Unit;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface для API GinCinema.
 *
 * Response-модели лежат в data/model/.
 */
public interface GinCinemaApi {

    // ===================== Auth =====================

    @POST("api/v1/auth/register")
    Object register(
            @Body RegisterRequest body,
            kotlin.coroutines.Continuation<? super RegisterResponse> continuation
    );

    /**
     * The device id becomes a URL path segment, which Retrofit percent-encodes by default, so an
     * id containing a slash stays one segment; a null id makes Retrofit throw instead of sending
     * the request.
     */
    @GET("api/v1/auth/status/{device_id}")
    Object getAuthStatus(
            @Path("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super AuthStatusResponse> continuation
    );

    /**
     * Активация по коду.
     */
    @POST("api/v1/auth/activate")
    Object activate(
            @Body ActivateRequest body,
            kotlin.coroutines.Continuation<? super ActivateResponse> continuation
    );

    // ===================== Shelves & Catalog =====================

    @GET("api/v1/media/shelves")
    Object getShelves(
            kotlin.coroutines.Continuation<? super List<Category>> continuation
    );

    /**
     * lang is a plain String query, so passing null removes it from the URL, because Retrofit
     * skips null query values; shelf id x with lang en gives api/v1/media/shelf/x?lang=en.
     */
    @GET("api/v1/media/shelf/{shelf_id}")
    Object getShelfDetail(
            @Path("shelf_id") String shelfId,
            @Query("lang") String lang,
            kotlin.coroutines.Continuation<? super Category> continuation
    );

    /**
     * The filters are nullable and left out when null, but page is a primitive int and is always
     * sent. For example (x, null, null, 2000, null, y, 1) yields
     * api/v1/media/catalog?content_type=x&year_from=2000&sort_by=y&page=1, with parameters
     * appended in declaration order.
     */
    @GET("api/v1/media/catalog")
    Object getCatalog(
            @Query("content_type") String contentType,
            @Query("genre") String genre,
            @Query("country") String country,
            @Query("year_from") Integer yearFrom,
            @Query("year_to") Integer yearTo,
            @Query("sort_by") String sortBy,
            @Query("page") int page,
            kotlin.coroutines.Continuation<? super CatalogResponse> continuation
    );

    // ===================== Details =====================

    @GET("api/v1/media/{type}/{id}")
    Object getMediaDetail(
            @Path("type") String type,
            @Path("id") int id,
            kotlin.coroutines.Continuation<? super MovieDetail> continuation
    );

    /**
     * Uses the same type and id path segments as getMediaDetail and adds a season number. id and
     * season are primitives, so they can never be omitted, and season 0 is sent literally, as in
     * api/v1/media/x/7/season/0.
     */
    @GET("api/v1/media/{type}/{id}/season/{season}")
    Object getSeasonDetails(
            @Path("type") String type,
            @Path("id") int id,
            @Path("season") int season,
            kotlin.coroutines.Continuation<? super SeasonDetails> continuation
    );

    /**
     * Credits are keyed only by the numeric person id and take no device id or language parameter.
     */
    @GET("api/v1/person/{person_id}/credits")
    Object getPersonCredits(
            @Path("person_id") int personId,
            kotlin.coroutines.Continuation<? super PersonCreditsResponse> continuation
    );

    // ===================== Discover =====================

    @GET("api/v1/media/discover")
    Object discoverMedia(
            @Query("media_type") String mediaType,
            @Query("sort_by") String sortBy,
            @Query("genres") String genres,
            @Query("years") String years,
            @Query("countries") String countries,
            @Query("page") int page,
            kotlin.coroutines.Continuation<? super List<Movie>> continuation
    );

    // ===================== Search =====================

    @GET("api/v1/media/search")
    Object searchMedia(
            @Query("query") String query,
            @Query("page") int page,
            kotlin.coroutines.Continuation<? super List<Movie>> continuation
    );

    // ===================== Providers =====================

    @GET("api/v1/providers/{type}/{id}")
    Object getProviders(
            @Path("type") String type,
            @Path("id") int id,
            @Query("season") Integer season,
            @Query("episode") Integer episode,
            @Query("kinopoisk_id") Integer kinopoiskId,
            @Query("imdb_id") String imdbId,
            kotlin.coroutines.Continuation<? super List<PlayerSource>> continuation
    );

    // ===================== Stream =====================

    @GET("api/v1/stream/direct")
    Object resolveDirectStream(
            @Query("provider") String provider,
            @Query("target_url") String targetUrl,
            @Query("title") String title,
            @Query("orig_title") String origTitle,
            @Query("year") Integer year,
            @Query("kp_id") Integer kpId,
            @Query("imdb_id") String imdbId,
            @Query("season") Integer season,
            @Query("episode") Integer episode,
            kotlin.coroutines.Continuation<? super DirectStreamResponse> continuation
    );

    // ===================== MY.SHOWS Sync =====================

    @POST("api/v1/sync/myshows")
    Object syncMyShows(
            @Body MyShowsSyncRequest body,
            kotlin.coroutines.Continuation<? super MyShowsSyncResponse> continuation
    );

    // ===================== Favorites =====================

    @POST("api/v1/favorites/toggle")
    Object toggleFavorite(
            @Body FavoriteToggleRequest body,
            kotlin.coroutines.Continuation<? super FavoriteCheckResponse> continuation
    );

    /** POST /favorites/add — добавить в избранное. */
    @POST("api/v1/favorites/add")
    Object addFavorite(
            @Body FavoriteToggleRequest body,
            kotlin.coroutines.Continuation<? super Unit> continuation
    );

    /** POST /favorites/remove — убрать из избранного. */
    @POST("api/v1/favorites/remove")
    Object removeFavorite(
            @Body FavoriteToggleRequest body,
            kotlin.coroutines.Continuation<? super Unit> continuation
    );

    /**
     * Returns the same response type as toggleFavorite, so a screen can read either result the
     * same way. tmdb_id is a primitive and is always sent, while a null device_id or media_type is
     * dropped from the URL.
     */
    @GET("api/v1/favorites/check")
    Object checkFavorite(
            @Query("device_id") String deviceId,
            @Query("tmdb_id") int tmdbId,
            @Query("media_type") String mediaType,
            kotlin.coroutines.Continuation<? super FavoriteCheckResponse> continuation
    );

    /**
     * Lists one device's favorites as a bare list with no paging parameter, and identifies the
     * owner only by the device_id query value.
     */
    @GET("api/v1/favorites")
    Object getFavorites(
            @Query("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super List<FavoriteRowDto>> continuation
    );

    // ===================== History =====================

    @POST("api/v1/history/save")
    Object saveHistory(
            @Body HistorySaveRequest body,
            kotlin.coroutines.Continuation<? super Unit> continuation
    );

    /**
     * Rows written through saveHistory are read back here by device_id. saveHistory completes with
     * Unit, so this list is the only way to see what was stored.
     */
    @GET("api/v1/history")
    Object getHistory(
            @Query("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super List<HistoryRowDto>> continuation
    );

    // ===================== Cloud Backup =====================

    @POST("api/v1/cloud-backup/save")
    Object saveCloudBackup(
            @Body CloudBackupSaveRequest body,
            kotlin.coroutines.Continuation<? super CloudBackupGenericResponse> continuation
    );

    /**
     * Returns all backups for the device as a plain list. Restore and delete below address a
     * single backup by an int id in the path plus the same device_id query.
     */
    @GET("api/v1/cloud-backup/list")
    Object listCloudBackups(
            @Query("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super List<CloudBackupItem>> continuation
    );

    /**
     * Restore is a POST with no body, so the server receives only the backup id in the path and
     * the device id in the query. For example, backup 5 for device d gives
     * api/v1/cloud-backup/restore/5?device_id=d.
     */
    @POST("api/v1/cloud-backup/restore/{backup_id}")
    Object restoreCloudBackup(
            @Path("backup_id") int backupId,
            @Query("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super CloudBackupRestoreResponse> continuation
    );

    /**
     * Has the same path-plus-query shape as restore, but uses the DELETE method without the
     * restore segment. It shares CloudBackupGenericResponse with saveCloudBackup.
     */
    @DELETE("api/v1/cloud-backup/{backup_id}")
    Object deleteCloudBackup(
            @Path("backup_id") int backupId,
            @Query("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super CloudBackupGenericResponse> continuation
    );

    // ===================== Family Sync =====================

    @GET("api/v1/family/code")
    Object getFamilyCode(
            @Query("device_id") String deviceId,
            kotlin.coroutines.Continuation<? super FamilyCodeResponse> continuation
    );

    /**
     * Joining sends a FamilyJoinRequest body, unlike getFamilyCode, which is a GET keyed only by
     * the device_id query.
     */
    @POST("api/v1/family/join")
    Object joinFamily(
            @Body FamilyJoinRequest body,
            kotlin.coroutines.Continuation<? super FamilyJoinResponse> continuation
    );

    // ===================== Account =====================

    /**
     * POST /api/v1/user/delete-account — удаление аккаунта.
     */
    @POST("api/v1/user/delete-account")
    Object deleteAccount(
            @Body DeleteAccountRequest body,
            kotlin.coroutines.Continuation<? super DeleteAccountResponse> continuation
    );
}
