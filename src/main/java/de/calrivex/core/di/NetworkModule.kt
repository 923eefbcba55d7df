/*
 * Registers Koin singletons for the HTTP stack and connectivity status. The HttpClient runs on
 * OkHttp, decodes JSON with jsonSettings, logs through Timber and takes a named interceptor
 * defined at the end of this module. The connectivity monitor wraps the Android
 * ConnectivityManager and feeds QueryNetworkConnectivityStatus. Each get() resolves when its
 * singleton is first requested, so the order of definitions here does not matter.
 */
package de.calrivex.core.di

import com.instabug.library.okhttplogger.InstabugOkhttpInterceptor
import de.calrivex.core.connectivity.monitor.NetworkConnectivityMonitor
import de.calrivex.core.connectivity.monitor.NetworkConnectivityMonitorImpl
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import timber.log.Timber
import android.content.Context
import android.net.ConnectivityManager

/**
 * Lenient decoding: unknown keys are skipped, null or unknown enum values fall back to a field's
 * default, and nulls are omitted when encoding.
 */
val jsonSettings = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    explicitNulls = false
}

val networkModule = module {

    single<HttpClient> {
        HttpClient(OkHttp) {
            // Any non-2xx response throws instead of returning, so callers must catch response
            // exceptions.
            expectSuccess = true

            install(Logging) {
                // ALL logs the headers and bodies of every request and response at Timber debug
                // level.
                level = LogLevel.ALL
                logger = object : Logger {
                    override fun log(message: String) {
                        Timber.d(message)
                    }
                }
            }

            install(ContentNegotiation) {
                register(ContentType.Application.Json, KotlinxSerializationConverter(jsonSettings))
            }

            install(HttpTimeout) {
                requestTimeoutMillis = 10_000
            }

            install(DefaultRequest) {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
            }

            engine {
                addInterceptor(get(named("INSTABUG_OKHTTP_INTERCEPTOR")))
            }
        }
    }

    single<NetworkConnectivityMonitor> {
        // Needs androidContext() to have been set when Koin was started, otherwise this definition
        // throws.
        val connectivityManager =
            androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        NetworkConnectivityMonitorImpl(connectivityManager)
    }

    single {
        QueryNetworkConnectivityStatus(
            networkConnectivityMonitor = get()
        )
    }

    single<Interceptor>(named("INSTABUG_OKHTTP_INTERCEPTOR")) {
        InstabugOkhttpInterceptor()
    }
}
