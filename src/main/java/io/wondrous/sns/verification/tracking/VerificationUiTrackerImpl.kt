package io.wondrous.sns.verification.tracking

import com.meetme.util.android.BundleArgs
import analytics.EventLogger

/**
 * These event names must match the names VerificationUiLogger checks, or it drops the events
 * without publishing.
 */
class VerificationUiTrackerImpl(private val logger: EventLogger) : VerificationUiTracker {

    override fun trackBlockerShown(source: String?) =
        logger.logNamedEvent(BundleArgs.of("source", source), "viewVerificationBadgeBlocker")

    override fun trackVerifyClicked(source: String?) =
        logger.logNamedEvent(BundleArgs.of("source", source), "clickVerificationBadgeBlockerVerify")
}
