package com.sytavio.shazamkit

/**
 * Represents an internal error raised by the Shazam Library.
 *
 * @param internalError The ShazamKitException error type
 * @param cause The cause of this exception if any
 */
public class ShazamKitException(
    internalError: InternalError,
    override val cause: Throwable?
) : Exception(internalError.name, cause)
