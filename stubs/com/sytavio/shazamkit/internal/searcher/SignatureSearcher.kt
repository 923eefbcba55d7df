// Stand-in for ShazamKit's signature searcher (native audio matching on the device, not served).
// It reports the match it is given: AudioMatchStandIn.heard names the reference signature of the
// catalog that the microphone is said to hear and the position in it; nothing heard, no match.
package com.sytavio.shazamkit.internal.searcher

import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature

@Suppress("PropertyName")
public class SearchResult(public val id: Int, public val tskew: Float, public val fskew: Float, public val offset_seconds: Float)

public interface SignatureSearcher {
    public fun search(signature: RawSignature): SearchResult?
    public fun close()
}

/** What the device's microphone hears: a reference signature and the position in it (ms). */
public object AudioMatchStandIn {
    @Volatile
    public var heard: Pair<ByteArray, Long>? = null
}

/** Makes the searcher over the reference signatures of a catalog (their index is the result id). */
public class SearcherFactory : (Array<RawSignature>) -> SignatureSearcher {
    override fun invoke(signatures: Array<RawSignature>): SignatureSearcher = object : SignatureSearcher {
        override fun search(signature: RawSignature): SearchResult? {
            val (reference, positionMs) = AudioMatchStandIn.heard ?: return null
            val index = signatures.indexOfFirst { it.data.contentEquals(reference) }.takeIf { it >= 0 } ?: return null
            return SearchResult(index, 1f, 0f, positionMs / 1000f)
        }

        override fun close() = Unit
    }
}
