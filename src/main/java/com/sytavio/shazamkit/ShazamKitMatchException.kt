package com.sytavio.shazamkit

/**
 * Represents an error that occurs during a matching event.
 *
 * @param matchError The match error type
 * @param cause The cause of this exception if any
 */
public class ShazamKitMatchException(
    matchError: MatchError,
    override val cause: Throwable?
) : Exception(matchError.name, cause)
