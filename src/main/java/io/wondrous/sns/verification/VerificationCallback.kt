package io.wondrous.sns.verification

import io.wondrous.sns.data.exception.Source

interface VerificationCallback {
    /**
     * Reports a verification error together with its source.
     */
    fun onVerificationError(source: Source)

    /**
     * The user verified themselves for the feature of [source].
     */
    fun onVerified(source: Source)
}
