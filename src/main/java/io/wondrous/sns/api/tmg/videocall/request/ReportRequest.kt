/*
 * This is not a data class, so it has no generated equals or toString, and reportFile alone may be
 * null.
 */
package io.wondrous.sns.api.tmg.videocall.request

import com.google.gson.annotations.SerializedName

class ReportRequest(
    @SerializedName("userId") private val userId: String,
    @SerializedName("callId") private val callId: String,
    @SerializedName("reportFile") private val reportFile: String?
)
