// Stand-in for ShazamKit's error kinds (the SDK is not served): the errors the project's
// ShazamKit classes name.
package com.sytavio.shazamkit

public enum class InternalError { DEVICE_IO_ERROR, INVALID_CATALOG, INTERNAL_ERROR }

public enum class MatchError { MATCH_ATTEMPT_FAILED, INVALID_SIGNATURE, INTERNAL_ERROR }
