/*
 * Configures stream reporting: by default every option is off, no policy URL is set, the only
 * reason offered is OTHER, and limitations take their own defaults.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason

data class ExtendedReportStreamConfig(
        val enabled: Boolean = false,
        val contentPolicyUrl: String? = null,
        val reasonList: List<ReportStreamReason> = listOf(ReportStreamReason.OTHER),
        val reportDetailsPageEnabled: Boolean = false,
        val addTextEnabled: Boolean = false,
        val uploadFileEnabled: Boolean = false,
        val limitations: ReportStreamLimitations = ReportStreamLimitations()
)
