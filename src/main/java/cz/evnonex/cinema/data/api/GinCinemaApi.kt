/*
 * Declares the HTTP calls the app makes to the GinCinema backend. Retrofit builds each request
 * from the annotated relative path, fills placeholders from @Path arguments, adds @Query arguments
 * to the query string and sends @Body objects as the request body. Every method takes a Kotlin
 * Continuation as its hidden last parameter, since it is declared suspend, which is how a suspend function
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
    suspend fun register(
            @Body body: RegisterRequest
    ): RegisterResponse

    /**
     * The device id becomes a URL path segment, which Retrofit percent-encodes by default, so an
     * id containing a slash stays one segment; a null id makes Retrofit throw instead of sending
     * the request.
     */
    @GET("api/v1/auth/status/{device_id}")
    suspend fun getAuthStatus(
            @Path("device_id") deviceId: String?
    ): AuthStatusResponse

    /**
     * Активация по коду.
     */
    @POST("api/v1/auth/activate")
    suspend fun activate(
            @Body body: ActivateRequest
    ): ActivateResponse

    // ===================== Shelves & Catalog =====================

    @GET("api/v1/media/shelves")
    suspend fun getShelves(): List<Category>

    /**
     * lang is a plain String query, so passing null removes it from the URL, because Retrofit
     * skips null query values; shelf id x with lang en gives api/v1/media/shelf/x?lang=en.
     */
    @GET("api/v1/media/shelf/{shelf_id}")
    suspend fun getShelfDetail(
            @Path("shelf_id") shelfId: String?,
            @Query("lang") lang: String?
    ): Category

    /**
     * The filters are nullable and left out when null, but page is a primitive int and is always
     * sent. For example (x, null, null, 2000, null, y, 1) yields
     * api/v1/media/catalog?content_type=x&year_from=2000&sort_by=y&page=1, with parameters
     * appended in declaration order.
     */
    @GET("api/v1/media/catalog")
    suspend fun getCatalog(
            @Query("content_type") contentType: String?,
            @Query("genre") genre: String?,
            @Query("country") country: String?,
            @Query("year_from") yearFrom: Int?,
            @Query("year_to") yearTo: Int?,
            @Query("sort_by") sortBy: String?,
            @Query("page") page: Int
    ): CatalogResponse

    // ===================== Details =====================

    @GET("api/v1/media/{type}/{id}")
    suspend fun getMediaDetail(
            @Path("type") type: String?,
            @Path("id") id: Int
    ): MovieDetail

    /**
     * Uses the same type and id path segments as getMediaDetail and adds a season number. id and
     * season are primitives, so they can never be omitted, and season 0 is sent literally, as in
     * api/v1/media/x/7/season/0.
     */
    @GET("api/v1/media/{type}/{id}/season/{season}")
    suspend fun getSeasonDetails(
            @Path("type") type: String?,
            @Path("id") id: Int,
            @Path("season") season: Int
    ): SeasonDetails

    /**
     * Credits are keyed only by the numeric person id and take no device id or language parameter.
     */
    @GET("api/v1/person/{person_id}/credits")
    suspend fun getPersonCredits(
            @Path("person_id") personId: Int
    ): PersonCreditsResponse

    // ===================== Discover =====================

    @GET("api/v1/media/discover")
    suspend fun discoverMedia(
            @Query("media_type") mediaType: String?,
            @Query("sort_by") sortBy: String?,
            @Query("genres") genres: String?,
            @Query("years") years: String?,
            @Query("countries") countries: String?,
            @Query("page") page: Int
    ): List<Movie>

    // ===================== Search =====================

    @GET("api/v1/media/search")
    suspend fun searchMedia(
            @Query("query") query: String?,
            @Query("page") page: Int
    ): List<Movie>

    // ===================== Providers =====================

    @GET("api/v1/providers/{type}/{id}")
    suspend fun getProviders(
            @Path("type") type: String?,
            @Path("id") id: Int,
            @Query("season") season: Int?,
            @Query("episode") episode: Int?,
            @Query("kinopoisk_id") kinopoiskId: Int?,
            @Query("imdb_id") imdbId: String?
    ): List<PlayerSource>

    // ===================== Stream =====================

    @GET("api/v1/stream/direct")
    suspend fun resolveDirectStream(
            @Query("provider") provider: String?,
            @Query("target_url") targetUrl: String?,
            @Query("title") title: String?,
            @Query("orig_title") origTitle: String?,
            @Query("year") year: Int?,
            @Query("kp_id") kpId: Int?,
            @Query("imdb_id") imdbId: String?,
            @Query("season") season: Int?,
            @Query("episode") episode: Int?
    ): DirectStreamResponse

    // ===================== MY.SHOWS Sync =====================

    @POST("api/v1/sync/myshows")
    suspend fun syncMyShows(
            @Body body: MyShowsSyncRequest
    ): MyShowsSyncResponse

    // ===================== Favorites =====================

    @POST("api/v1/favorites/toggle")
    suspend fun toggleFavorite(
            @Body body: FavoriteToggleRequest
    ): FavoriteCheckResponse

    /** POST /favorites/add — добавить в избранное. */
    @POST("api/v1/favorites/add")
    suspend fun addFavorite(
            @Body body: FavoriteToggleRequest
    );

    /** POST /favorites/remove — убрать из избранного. */
    @POST("api/v1/favorites/remove")
    suspend fun removeFavorite(
            @Body body: FavoriteToggleRequest
    );

    /**
     * Returns the same response type as toggleFavorite, so a screen can read either result the
     * same way. tmdb_id is a primitive and is always sent, while a null device_id or media_type is
     * dropped from the URL.
     */
    @GET("api/v1/favorites/check")
    suspend fun checkFavorite(
            @Query("device_id") deviceId: String?,
            @Query("tmdb_id") tmdbId: Int,
            @Query("media_type") mediaType: String?
    ): FavoriteCheckResponse

    /**
     * Lists one device's favorites as a bare list with no paging parameter, and identifies the
     * owner only by the device_id query value.
     */
    @GET("api/v1/favorites")
    suspend fun getFavorites(
            @Query("device_id") deviceId: String?
    ): List<FavoriteRowDto>

    // ===================== History =====================

    @POST("api/v1/history/save")
    suspend fun saveHistory(
            @Body body: HistorySaveRequest
    );

    /**
     * Rows written through saveHistory are read back here by device_id. saveHistory completes with
     * Unit, so this list is the only way to see what was stored.
     */
    @GET("api/v1/history")
    suspend fun getHistory(
            @Query("device_id") deviceId: String?
    ): List<HistoryRowDto>

    // ===================== Cloud Backup =====================

    @POST("api/v1/cloud-backup/save")
    suspend fun saveCloudBackup(
            @Body body: CloudBackupSaveRequest
    ): CloudBackupGenericResponse

    /**
     * Returns all backups for the device as a plain list. Restore and delete below address a
     * single backup by an int id in the path plus the same device_id query.
     */
    @GET("api/v1/cloud-backup/list")
    suspend fun listCloudBackups(
            @Query("device_id") deviceId: String?
    ): List<CloudBackupItem>

    /**
     * Restore is a POST with no body, so the server receives only the backup id in the path and
     * the device id in the query. For example, backup 5 for device d gives
     * api/v1/cloud-backup/restore/5?device_id=d.
     */
    @POST("api/v1/cloud-backup/restore/{backup_id}")
    suspend fun restoreCloudBackup(
            @Path("backup_id") backupId: Int,
            @Query("device_id") deviceId: String?
    ): CloudBackupRestoreResponse

    /**
     * Has the same path-plus-query shape as restore, but uses the DELETE method without the
     * restore segment. It shares CloudBackupGenericResponse with saveCloudBackup.
     */
    @DELETE("api/v1/cloud-backup/{backup_id}")
    suspend fun deleteCloudBackup(
            @Path("backup_id") backupId: Int,
            @Query("device_id") deviceId: String?
    ): CloudBackupGenericResponse

    // ===================== Family Sync =====================

    @GET("api/v1/family/code")
    suspend fun getFamilyCode(
            @Query("device_id") deviceId: String?
    ): FamilyCodeResponse

    /**
     * Joining sends a FamilyJoinRequest body, unlike getFamilyCode, which is a GET keyed only by
     * the device_id query.
     */
    @POST("api/v1/family/join")
    suspend fun joinFamily(
            @Body body: FamilyJoinRequest
    ): FamilyJoinResponse

    // ===================== Account =====================

    /**
     * POST /api/v1/user/delete-account — удаление аккаунта.
     */
    @POST("api/v1/user/delete-account")
    suspend fun deleteAccount(
            @Body body: DeleteAccountRequest
    ): DeleteAccountResponse
}
