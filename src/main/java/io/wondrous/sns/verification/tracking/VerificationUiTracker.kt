/*
 * Records when the verification blocker is shown and when verify is tapped.
 */
package io.wondrous.sns.verification.tracking

interface VerificationUiTracker {

    fun trackBlockerShown(source: String?)

    fun trackVerifyClicked(source: String?)
}
