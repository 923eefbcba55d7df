/*
 * Decompresses a raw-deflate catalog stream on the IO dispatcher, reads it as text one line at a
 * time, and turns each line into an entry through the injected mapper. Entries are sorted by
 * runtime type into media items and raw signatures. Both lists are returned together in one
 * RawCustomCatalog after the whole stream has been read.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.CustomCatalogInflater
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

/**
 * The mapper decides how a line becomes an entry; any exception it throws leaves forEachLine and
 * readCatalog, after the finally block has run.
 */
class GZipBasedCustomCatalogInflater(
    val mapStringToRawCustomCatalogEntry: (String) -> RawCustomCatalogEntry
) : CustomCatalogInflater<RawCustomCatalog> {
    override suspend fun readCatalog(stream: InputStream): RawCustomCatalog {
        val entries = mutableListOf<IdWithMediaItem>()
        val embeddings = mutableListOf<IdWithRawSignature>()

        withContext(Dispatchers.IO) {
            // Raw deflate stream (no zlib header), one entry per line
            val inflater = Inflater(true)
            try {
                inflater
                    .run { InflaterInputStream(stream, this) }
                    .run { InputStreamReader(this) }
                    .run { BufferedReader(this) }
                    .forEachLine {
                        val entry = mapStringToRawCustomCatalogEntry(it)
                        // A line whose entry is neither of these two types is added to neither
                        // list.
                        when (entry) {
                            is IdWithMediaItem -> entries.add(entry)
                            is IdWithRawSignature -> embeddings.add(entry)
                        }
                    }
            } finally {
                // InflaterInputStream does not end an Inflater that it was handed, so end() is
                // called here to release its native resources on success or failure.
                inflater.end()
            }
        }

        // Copies the mutable builders into lists that the returned catalog holds.
        return RawCustomCatalog(entries.toList(), embeddings.toList())
    }
}
