/*
 * Builds one shared, lazily created Retrofit instance and hands out three service interfaces from
 * it. Each request goes through an interceptor that adds a Bearer token from UserSession, and then
 * through a logger. Gson is given RedpacketMineJsonFactory for decoding. All three services share
 * the same client, timeouts and main-thread callbacks.
 */
package com.eldetor.app.data

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// 接口实例统一在这里创建。
object ApiClient {

    /**
     * Built only when a service is first used. The token is read on every request rather than
     * here, so a later login or logout takes effect without rebuilding anything.
     */
    private val authenticatedRetrofit by lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BASIC logs only request and response lines, so the added Authorization header is
            // never printed.
            level = HttpLoggingInterceptor.Level.BASIC
        }
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            // 有 token 且请求未自带 Authorization 时，自动补 Bearer。
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                // A header the caller set explicitly always wins, and a blank token adds nothing.
                if (
                    chain.request().header("Authorization") == null &&
                    UserSession.authToken.isNotBlank()
                ) {
                    // For example, the token abc gives the header Bearer abc.
                    requestBuilder.header("Authorization", "Bearer ${UserSession.authToken}")
                }
                chain.proceed(requestBuilder.build())
            }
            .addInterceptor(loggingInterceptor)
            .build()

        // Retrofit rejects a base URL that does not end in a slash.
        Retrofit.Builder()
            .baseUrl(ApiConfig.BASE_URL)
            .client(okHttpClient)
            // Callbacks touch UI state, so they always run on the main thread, as on a device.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .registerTypeAdapterFactory(RedpacketMineJsonFactory())
                        .create()
                )
            )
            .build()
    }

    val service: ApiService by lazy {
        authenticatedRetrofit.create(ApiService::class.java)
    }

    /**
     * Uses the same client and Gson setup as service.
     */
    val redpacketMine: RedpacketMineApi by lazy {
        authenticatedRetrofit.create(RedpacketMineApi::class.java)
    }

    val redpacketMineWallet: RedpacketMineWalletApi by lazy {
        authenticatedRetrofit.create(RedpacketMineWalletApi::class.java)
    }
}
