package io.wondrous.sns.api.tmg.internal

import android.os.Bundle
import android.os.NetworkOnMainThreadException
import com.meetme.util.android.ThreadUtils
import okhttp3.Interceptor
import okhttp3.Response
import io.wondrous.sns.logger.SnsLogger

/**
 * An interceptor that will throw an exception (crash) if the network is called on the main thread.
 */
class NetworkOnMainThreadInterceptor(
    private val logger: SnsLogger
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Off the main thread, the request proceeds untouched.
        if (!ThreadUtils.isMainThread()) return chain.proceed(chain.request())

        // Log the offending request URL
        logger.logBundle(Bundle().apply {
            putString("request_url", request.url.toString())
        }, "NetworkOnMainThread")

        // Crash
        throw SnsNetworkOnMainThreadException(message = "Network on main thread: ${chain.request().url}", cause = NetworkOnMainThreadException())
    }
}
