/*
 * Event body for opening an inbox: the inbox type and its request count, serialized under the
 * "inbox_type" and "total_requests" keys.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsEventInboxRequestView(
    @SerializedName("inbox_type")
    private val inboxType: String,
    @SerializedName("total_requests")
    private val messageCount: Long
) : TmgEventBody(schema12) {

    companion object {
        private val schema12 = TmgEventSchema("s_tmg_inbox_open", 2)
    }
}
