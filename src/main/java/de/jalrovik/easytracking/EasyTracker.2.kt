@file:SuppressLint("LogNotTimber")

package de.jalrovik.easytracking

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log

@SuppressLint("LogNotTimber")
internal val DEFAULT_ERROR_CALLBACK: (EasyTrackerError) -> Unit = { e -> Log.e("EasyTracker", "Error received", e) }

internal fun readJsAsset(application: Application, fileName: String): String {
    // Files are looked up under the assets "js/" folder, decoded as UTF-8, and the stream is
    // closed after reading.
    return application.resources.assets.open("js/$fileName").bufferedReader(Charsets.UTF_8).use {
        it.readText()
    }
}

/**
 * A null source map is a no-op. Null values are skipped, and non-null ones overwrite existing
 * keys.
 */
internal fun putAllNonNull(map: MutableMap<String, Any>, otherMap: Map<String, Any?>?) {
    otherMap?.forEach { entry ->
        entry.value?.let { entryValue ->
            map[entry.key] = entryValue
        }
    }
}
