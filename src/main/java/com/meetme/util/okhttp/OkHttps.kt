/*
 * Adds a blocking GET helper to OkHttpClient that emits the response body text as an RxJava
 * Single.
 */
@file:JvmName("OkHttps")

package com.meetme.util.okhttp

import io.reactivex.Single
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.OkHttpClient
import okhttp3.Request

fun OkHttpClient.fetch(url: String): Single<String> {
    // The request executes synchronously on the subscribing thread.
    return Single.create { emitter ->
        val request = Request.Builder().url(url).build()
        newCall(request).execute().use { response ->
            val body = response.body
            when {
                // A 404 is checked first, so callers can tell a missing resource, which carries
                // the URL, apart from other failures.
                response.code == HttpURLConnection.HTTP_NOT_FOUND -> emitter.onError(NotFoundException(url))
                !response.isSuccessful || body == null ->
                    emitter.onError(IOException("Unexpected response code ${response.code}"))
                else -> emitter.onSuccess(body.string())
            }
        }
    }
}
