/*
 * Stream report settings: a block flag plus the nested extended report config.
 */
package io.wondrous.sns.data.config

data class ReportStreamConfig(
        val blockEnabled: Boolean,
        val extendedReportStream: ExtendedReportStreamConfig)
