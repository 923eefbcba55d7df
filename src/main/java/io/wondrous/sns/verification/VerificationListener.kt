/*
 * Listener told once the verification flow has completed.
 */
package io.wondrous.sns.verification

interface VerificationListener {
    fun onVerificationComplete()
}
