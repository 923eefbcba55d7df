/*
 * Gives the reason, free text and media link for one report.
 */
package io.wondrous.sns.data.model.broadcast.report

data class ReportDetails(
    val reason: ReportStreamReason = ReportStreamReason.OTHER,
    val reportText: String? = null,
    val mediaUrl: String? = null
)
