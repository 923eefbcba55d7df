// Stand-in for ShazamKit's catalog internals (the SDK is not served): what a custom catalog is
// read into and matched against.
package com.sytavio.shazamkit.internal.catalog

import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.shazamkit.internal.matching.MatchResult
import java.io.InputStream

public interface CustomCatalogInflater<T> {
    public suspend fun readCatalog(stream: InputStream): T
}

public interface CustomCatalogContents<T> {
    /** Catalog media item id by the index its signature has in the searcher. */
    public val idsByIndex: Map<Int, String>
    /** The media items of the catalog by id. */
    public val signaturesById: Map<String, List<IdWithMediaItem>>
    public val signatures: List<RawSignature>
    public fun load(catalog: T)
}

public interface MatchingCatalog {
    public suspend fun prepare()
    public suspend fun match(signature: Signature): MatchResult
}

/** Keeps a loaded catalog in memory. */
public class InMemoryCatalogContents : CustomCatalogContents<RawCustomCatalog> {
    override val idsByIndex: HashMap<Int, String> = HashMap()
    override val signaturesById: HashMap<String, List<IdWithMediaItem>> = HashMap()
    override val signatures: ArrayList<RawSignature> = ArrayList()

    override fun load(catalog: RawCustomCatalog) {
        catalog.embeddings.forEach { embedding ->
            idsByIndex[signatures.size] = embedding.id
            signatures.add(embedding.signature)
        }
        catalog.entries.groupBy { it.id }.forEach { (id, items) -> signaturesById[id] = items }
    }
}
