/*
 * Holds a process-wide OkHttp client and a lazily built variant of it that can carry a disk cache.
 */
package de.renmezo.oasisplayer.network

import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

object NetworkClient {
    internal val internalOkHttpClient by lazy {
        OkHttpClient()
    }

    internal var cacheEnabled: Boolean = false

    internal var cacheSize = 2596864L

    internal var cacheDir: File? = null

    /**
     * Reads cacheDir and cacheSize only once, on first access, so both must be set before then;
     * cacheSize is the cache's maximum size in bytes.
     */
    internal val okHttpClient: OkHttpClient by lazy {
        val builder = internalOkHttpClient.newBuilder()

        cacheDir?.let { builder.cache(Cache(it, cacheSize)) }

        cacheEnabled = true

        builder.build()
    }
}
