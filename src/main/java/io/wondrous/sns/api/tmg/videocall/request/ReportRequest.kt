package io.wondrous.sns.api.tmg.videocall.request

import ge.b_2

/**
 * This is not a data class, so equals compares identity and toString shows no fields.
 */
class ReportRequest(
    @b_2("userId") private val userId: String,
    @b_2("callId") private val callId: String,
    @b_2("reportFile") private val reportFile: String?
)
