/*
 * Keeps a custom catalog in memory. loadCatalog decompresses a stream through the inflater and
 * hands the result to the contents store. prepare runs PrepareCatalogAction on the IO dispatcher.
 * match looks up a query signature with the searcher on the default dispatcher. A search hit is
 * mapped back through the contents' id tables into a MatchResult.Match, and the searcher is closed
 * when the object is finalized.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.CustomCatalogContents
import com.sytavio.shazamkit.internal.catalog.CustomCatalogInflater
import com.sytavio.shazamkit.internal.catalog.MatchingCatalog
import com.sytavio.shazamkit.CustomCatalog
import com.sytavio.shazamkit.InternalError
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.sytavio.shazamkit.internal.matching.MatchResult
import com.sytavio.shazamkit.internal.mapToResultWithShazamKitException
import com.sytavio.shazamkit.internal.searcher.SignatureSearcher
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * In Memory Matching Catalog implementation.
 */
class InMemoryCustomCatalog constructor(
    override val minimumQuerySignatureDurationInMs: Long,
    override val maximumQuerySignatureDurationInMs: Long,
    val customCatalogInflater: CustomCatalogInflater<RawCustomCatalog>,
    val customCatalogContents: CustomCatalogContents<RawCustomCatalog>,
    val dispatcherIO: CoroutineDispatcher,
    val dispatcherDefault: CoroutineDispatcher,
    val provideSigXSearcherWrapper: (Array<RawSignature>) -> SignatureSearcher
) : CustomCatalog, MatchingCatalog {

    val inUse: AtomicBoolean = AtomicBoolean(false)

    /**
     * Searcher used to match query signatures; closed on finalization.
     */
    var searcher: SignatureSearcher? = null

    override suspend fun prepare() {
        // PrepareCatalogAction(this) is passed as the coroutine block itself, so it runs on
        // dispatcherIO with this catalog as its argument.
        withContext(dispatcherIO, PrepareCatalogAction(this))
    }

    /**
     * Returns Success on a load and also when loading is skipped. It returns a ShazamKitException
     * only when reading or loading fails.
     */
    suspend fun loadCatalog(inputStream: InputStream): ShazamKitResult<ShazamKitException, Unit> {
        if (inUse.get()) {
            // Custom Catalog already in use in a session, adding new data is ignored.
            return ShazamKitResult.Success(Unit)
        }

        return withContext(dispatcherIO) {
            runCatching {
                val catalog = customCatalogInflater.readCatalog(inputStream)
                customCatalogContents.load(catalog)
            }.onFailure { if (it is CancellationException) throw it }
        }.mapToResultWithShazamKitException { ShazamKitException(InternalError.DEVICE_IO_ERROR, it) }
    }

    override suspend fun match(signature: Signature): MatchResult {
        return withContext(dispatcherDefault) {
            // While searcher is still null, the safe call yields null, and every query gets
            // NoMatch.
            val searchResult = searcher?.search(RawSignature(signature.dataRepresentation))
            if (searchResult != null) {
                val resultId = searchResult.id
                // getValue throws if the searcher reports an index that has no id entry. For this
                // reason, idsByIndex must cover every index the searcher can return.
                val shazamCode = customCatalogContents.idsByIndex.getValue(resultId)
                MatchResult.Match(
                    matchedOffsets = customCatalogContents.signaturesById[shazamCode]?.toSet() ?: emptySet(),
                    skew = searchResult.tskew,
                    frequencySkew = searchResult.fskew,
                    timeOffsetMs = searchResult.offset_seconds * 1000
                )
            } else {
                MatchResult.NoMatch
            }
        }
    }

    @Throws(IOException::class)
    fun finalize() {
        // This runs only when the garbage collector finalizes the object. If no searcher was ever
        // set, there is nothing to close.
        searcher?.close()
    }
}
