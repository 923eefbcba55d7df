/*
 * Puts a single User-Agent on every request. It is built on the first intercepted request from the
 * configured agent, a platform and library description, and that first request's own User-Agent if
 * it had one. The merged value is then reused for every later request, replacing their headers.
 */
package io.wondrous.sns.api.tmg.internal

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor(userAgent: String) : Interceptor {

    private val lazyUserAgent = lazy { "$userAgent ${generator()}" }
    private lateinit var mergedUserAgent: String

    override fun intercept(chain: Interceptor.Chain): Response {
        val currentRequest = chain.request()
        // Only the first request's existing header is merged. Later requests' own User-Agent
        // values are overwritten.
        if (!::mergedUserAgent.isInitialized) {
            val existingAgent = currentRequest.header("User-Agent")
            mergedUserAgent = if (existingAgent == null) {
                lazyUserAgent.value
            } else {
                lazyUserAgent.value + ' ' + existingAgent
            }
        }

        val newRequest = currentRequest.newBuilder().header("User-Agent", mergedUserAgent).build()
        return chain.proceed(newRequest)
    }

    /**
     * On SDK 30 with release "11" this yields "android/30 (11) sns/5.22.6 (release) " followed by
     * OkHttpInternal.userAgent.
     */
    private fun generator(): String {
        return "android/${Build.VERSION.SDK_INT} " +
            "(${Build.VERSION.RELEASE}) " +
            "sns/5.22.6 " +
            "(release) " +
            OkHttpInternal.userAgent
    }
}
