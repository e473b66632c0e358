package cz.evnonex.cinema.data.api

import cz.evnonex.cinema.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit + OkHttp for the GinCinema backend. The base URL is the build setting
 * BuildConfig.API_BASE_URL; [init] points the app at another backend (tests use the stand-in).
 * Every call carries the device token in X-Device-Token once one is known.
 */
object ApiClient {
    @Volatile var deviceToken: String = ""

    @Volatile var baseUrl: String = BuildConfig.API_BASE_URL
        private set

    @JvmField var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val token = deviceToken
            val request = chain.request()
            chain.proceed(if (token.isBlank()) request else request.newBuilder().header("X-Device-Token", token).build())
        }
        .build()

    @JvmField var api: GinCinemaApi = build(baseUrl)

    /** Rebuilds [api] for [baseUrl] (which must end in "/") on the shared client. */
    fun init(baseUrl: String) {
        this.baseUrl = baseUrl
        api = build(baseUrl)
    }

    private fun build(baseUrl: String): GinCinemaApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(GinCinemaApi::class.java)
}
