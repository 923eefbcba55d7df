/*
 * Describes a realtime update of how many people are waiting in the queue.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import com.google.gson.annotations.SerializedName



data class TmgNextDateQueueUpdatedMessage(
    @SerializedName("queueCount") val queueCount: Int,
) : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_DATE_QUEUE_UPDATED
}
