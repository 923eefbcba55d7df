package com.meetme.util.okhttp

import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads files (sounds, face-tracking bundles, unlockable assets) into a directory of the app.
 */
open class FileLoader(private val client: OkHttpClient) {

    /**
     * A file already at [directory]/[fileName] is handed back as it is; else [url] is fetched into
     * it (through a temporary file, so a failed download leaves nothing behind). The request runs
     * on the subscribing thread, once per subscription.
     */
    open fun download(url: String, directory: String, fileName: String): Single<File> = Single.fromCallable {
        val target = File(directory, fileName)
        if (target.isFile && target.length() > 0) return@fromCallable target
        target.parentFile?.mkdirs()
        val partial = File(directory, "$fileName.part")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            when {
                response.code == HttpURLConnection.HTTP_NOT_FOUND -> throw NotFoundException(url)
                !response.isSuccessful || body == null -> throw IOException("Unexpected response code ${response.code} for $url")
                else -> partial.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
        }
        if (!partial.renameTo(target)) {
            partial.delete()
            throw IOException("Could not save $url as $target")
        }
        target
    }
}
