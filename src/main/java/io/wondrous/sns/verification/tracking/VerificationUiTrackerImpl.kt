/*
 * Sends each tracker call to the logger as a bundle holding the source, under the event names that
 * VerificationUiLogger matches.
 */
package io.wondrous.sns.verification.tracking

import androidx.core.os.bundleOf
import io.wondrous.sns.logger.SnsLogger

class VerificationUiTrackerImpl(private val logger: SnsLogger) : VerificationUiTracker {

    override fun trackBlockerShown(source: String?) =
        logger.logBundle(bundleOf("source" to source), "viewVerificationBadgeBlocker")

    /**
     * The source is bundled here too, but the logger's Clicked event carries none.
     */
    override fun trackVerifyClicked(source: String?) =
        logger.logBundle(bundleOf("source" to source), "clickVerificationBadgeBlockerVerify")
}
