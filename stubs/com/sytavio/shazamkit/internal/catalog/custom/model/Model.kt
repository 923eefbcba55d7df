// Stand-in for ShazamKit's raw catalog model (the SDK is not served). A catalog file, once
// inflated, is one entry per line: "item<TAB>id<TAB>{json parameters}" for a media item or
// "sig<TAB>id<TAB>base64" for a reference signature of it.
package com.sytavio.shazamkit.internal.catalog.custom.model

public sealed class RawCustomCatalogEntry {
    public abstract val id: String
}

public data class IdWithMediaItem(override val id: String, val parameters: Map<String, Any>) : RawCustomCatalogEntry()

public data class IdWithRawSignature(override val id: String, val signature: RawSignature) : RawCustomCatalogEntry()

public class RawSignature(public val data: ByteArray)

public data class RawCustomCatalog(val entries: List<IdWithMediaItem>, val embeddings: List<IdWithRawSignature>)
