// Stand-in for ShazamKit's catalog line parser (the SDK is not served); the line format is the one
// described in model/Model.kt.
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import java.util.Base64
import org.json.JSONObject

public class InflaterEntryMapper : (String) -> RawCustomCatalogEntry {
    override fun invoke(line: String): RawCustomCatalogEntry {
        val parts = line.split('\t', limit = 3)
        require(parts.size == 3) { "Invalid catalog line" }
        return when (parts[0]) {
            "item" -> JSONObject(parts[2]).let { json ->
                IdWithMediaItem(parts[1], json.keys().asSequence().associateWith { json.get(it) })
            }
            "sig" -> IdWithRawSignature(parts[1], RawSignature(Base64.getDecoder().decode(parts[2])))
            else -> throw IllegalArgumentException("Unknown catalog entry ${parts[0]}")
        }
    }
}
