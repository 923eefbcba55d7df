package io.wondrous.sns.data.exception

/**
 * The live feature that asked the user to verify (see LiveForceVerificationException).
 */
enum class Source {
    GUEST,
    NEXT_GUEST,
    NEXT_DATE
}
