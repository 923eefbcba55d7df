/*
 * Chat entry that carries only tip text, with lists of string resources to choose tips from.
 */
package io.wondrous.sns

import androidx.annotation.VisibleForTesting
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

class ChatTipChatMessage @VisibleForTesting constructor(override val text: String?) : ChatMessage {

    override fun toString(): String {
        // Falls back to the default toString when text is null.
        return text ?: super.toString()
    }


    companion object {
        /**
         * The first four tips; longTipIds adds two more, for six in all.
         */
        val shortTipIds = intArrayOf(
            R.string.sns_broadcast_tip_1,
            R.string.sns_broadcast_tip_2,
            R.string.sns_broadcast_tip_3,
            R.string.sns_broadcast_tip_4
        )
        val longTipIds = intArrayOf(
            R.string.sns_broadcast_tip_1,
            R.string.sns_broadcast_tip_2,
            R.string.sns_broadcast_tip_3,
            R.string.sns_broadcast_tip_4,
            R.string.sns_broadcast_tip_5,
            R.string.sns_broadcast_tip_6
        )
    }
}
