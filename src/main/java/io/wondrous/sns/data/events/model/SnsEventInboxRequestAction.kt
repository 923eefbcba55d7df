/*
 * Event body for an action taken on an inbox message; Gson writes the six constructor values under
 * the snake_case keys named in their annotations.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsEventInboxRequestAction(
    @SerializedName("inbox_type")
    private val inbox: String,
    @SerializedName("inbox_action")
    private val inboxAction: String,
    @SerializedName("conversation_id")
    private val conversationId: String,
    @SerializedName("message_timestamp")
    private val messageTimeStamp: Long,
    @SerializedName("message_id")
    private val messageId: String,
    @SerializedName("message_from_userid")
    private val messageFromUserid: String
) : TmgEventBody(schema11) {

    companion object {
        /**
         * Kept in the companion so the schema already exists when the superclass constructor call
         * reads it.
         */
        private val schema11 = TmgEventSchema("s_tmg_inbox_action", 2)
    }
}
