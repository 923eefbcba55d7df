/*
 * Request payload naming a conversation to mute; the optional duration, given in milliseconds, is
 * sent in seconds under until.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

class TmgMuteConversationItem(
    @SerializedName("conversationId") private val conversationId: String,
    duration: Long?
) {
    /**
     * Truncating conversion: 1500 ms becomes 1, and null stays null.
     */
    @SerializedName("until")
    private val untilInSeconds = duration?.let { TimeUnit.MILLISECONDS.toSeconds(it) }

}
