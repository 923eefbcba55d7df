// Stand-in for ShazamKit's streaming session (the SDK's audio matching is a device feature, not
// served): audio fed in is cut into query signatures of the catalog's minimum duration; each is
// matched against the catalog (whose searcher reports what AudioMatchStandIn says is heard) and
// the result is emitted on matchResults.
package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.catalog.MatchingCatalog
import com.sytavio.shazamkit.internal.time.AudioTimestamp
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.sytavio.shazamkit.internal.matching.MatchResult as CatalogMatch

public class StreamingSessionFactory private constructor() {

    public fun createSession(
        catalog: Catalog,
        sampleRate: AudioSampleRateInHz,
        readBufferSize: Int
    ): ShazamKitResult<ShazamKitException, StreamingSession> {
        val matching = catalog as? MatchingCatalog
            ?: return ShazamKitResult.Failure(ShazamKitException(InternalError.INVALID_CATALOG, null))
        return ShazamKitResult.Success(CatalogStreamingSession(matching, catalog.minimumQuerySignatureDurationInMs, sampleRate))
    }

    public companion object {
        @JvmStatic
        public val instance: StreamingSessionFactory = StreamingSessionFactory()
    }
}

internal class CatalogStreamingSession(
    private val catalog: MatchingCatalog,
    minimumDurationMs: Long,
    sampleRate: AudioSampleRateInHz
) : StreamingSession {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val results = MutableSharedFlow<MatchResult>(replay = 1, extraBufferCapacity = 16)
    private val bytesPerSecond = sampleRate.sampleRateInHz * 2L
    private val bytesPerSignature = (bytesPerSecond * minimumDurationMs / 1000).coerceAtLeast(2)
    private val buffer = ByteArrayOutputStream()
    private var bufferStart = 0L
    private var prepared = false

    override val matchResults: Flow<MatchResult> = results

    override fun feedAudio(timestamp: Long, length: Int, buffer: ByteArray) {
        val signatureData = synchronized(this) {
            if (this.buffer.size() == 0) bufferStart = timestamp
            if (length > 0) this.buffer.write(buffer, 0, length.coerceAtMost(buffer.size))
            if (this.buffer.size() < bytesPerSignature) return
            this.buffer.toByteArray().also { this.buffer.reset() }
        }
        val signature = Signature(signatureData, signatureData.size * 1000L / bytesPerSecond, AudioTimestamp(bufferStart))
        scope.launch {
            if (!prepared) {
                catalog.prepare()
                prepared = true
            }
            results.emit(
                when (val match = catalog.match(signature)) {
                    is CatalogMatch.Match -> MatchResult.Match(
                        match.matchedOffsets.map {
                            MatchedMediaItem(
                                MediaItem(it.parameters),
                                speedSkew = match.skew,
                                frequencySkew = match.frequencySkew,
                                matchOffsetInMs = match.timeOffsetMs,
                                audioStartTimestamp = signature.audioStartTimestamp
                            )
                        },
                        signature
                    )
                    CatalogMatch.NoMatch -> MatchResult.NoMatch(signature)
                }
            )
        }
    }
}
