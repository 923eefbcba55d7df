/*
 * Models a matching outcome as three sealed cases, each keeping the query signature, which only
 * Error may leave null.
 */
package com.sytavio.shazamkit

public sealed class MatchResult {

    public data class Match(
        val matchedMediaItems: List<MatchedMediaItem>,
        val querySignature: Signature
    ) : MatchResult()

    public data class NoMatch(
        val querySignature: Signature
    ) : MatchResult()

    public data class Error(
        val exception: ShazamKitMatchException,
        val querySignature: Signature?
    ) : MatchResult()
}
