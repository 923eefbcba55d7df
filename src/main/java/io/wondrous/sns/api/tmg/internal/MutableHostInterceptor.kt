/*
 * Sends each request to the scheme, host and port parsed from the config's apiKey2, read afresh
 * per request so config changes affect later calls. A null or unparseable value short-circuits
 * with a local 503. If the host already equals the whole string, the request passes through
 * untouched; otherwise path, query and headers are kept.
 */
package io.wondrous.sns.api.tmg.internal

import io.wondrous.sns.api.tmg.TmgApiConfig
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.RealInterceptorChain

/**
 * Mutates the host/port on any given request based on the TMG API configuration.
 *
 * @see TmgApiConfig
 */
internal class MutableHostInterceptor(
    private val apiConfig: TmgApiConfig
) : Interceptor {

    companion object {
        /**
         * Built locally with an empty text/plain body, so no network call is made and callers see
         * an ordinary 503.
         */
        private fun createServiceUnavailableResponse(request: Request): Response {
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(503)
                .message("Service Unavailable")
                .body(ResponseBody.create("text/plain".toMediaTypeOrNull(), ""))
                .build()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val apiKey2 = apiConfig.apiKey2
        val request = realChain.request()
        if (apiKey2 == null) {
            return createServiceUnavailableResponse(request)
        }
        // Compares the whole config string with the bare host, so a value that includes a scheme
        // never matches and always goes through parsing.
        val updatedRequest = if (apiKey2 == request.url.host) {
            request
        } else {
            val baseUrl = apiKey2.toHttpUrlOrNull() ?: return createServiceUnavailableResponse(request)
            val url = request
                .url
                .newBuilder()
                .host(baseUrl.host)
                .scheme(baseUrl.scheme)
                .port(baseUrl.port)
                .build()
            request.newBuilder().url(url).build()
        }
        return realChain.proceed(updatedRequest)
    }
}
