/*
 * Holds the argument and result bundle keys shared by the report-stream fragments, each prefixed
 * with the contract name.
 */
package io.wondrous.sns.broadcast.reportStream

class ReportStreamContract {
    companion object {
        internal const val ARG_BROADCAST_ID = "ReportStreamContract:broadcastId"
        internal const val ARG_USER_PARSE_ID = "ReportStreamContract:userParseId"
        internal const val ARG_USER_BLOCKED = "ReportStreamContract:userBlocked"
        internal const val ARG_REPORT_REASON = "ReportStreamContract:reportReason"
        internal const val ARG_BROADCAST_SOURCE = "ReportStreamContract:broadcastSource"
        /**
         * The only public key, so code outside this module can listen for the report result.
         */
        const val ARG_RESULT_KEY_REPORT_SUCCESS = "ReportStreamContract:resultKeyReportSuccess"
    }
}
