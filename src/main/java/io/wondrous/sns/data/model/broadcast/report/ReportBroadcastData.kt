/*
 * Bundles one stream report with the reporting context.
 */
package io.wondrous.sns.data.model.broadcast.report

import io.wondrous.sns.data.model.SnsUserDetails

/**
 * JvmOverloads adds a Java constructor that leaves out reportDetails and uses the default.
 */
data class ReportBroadcastData @JvmOverloads constructor(
    val broadcastId: String,
    val userDetails: SnsUserDetails,
    val broadcastSource: String?,
    val reportDetails: ReportDetails = ReportDetails()
) {
    /**
     * Computed once at construction from userDetails.
     */
    val userId: String = userDetails.snsUser.objectId
}
