/*
 * Wraps token data that arrives on the next-date channel and exposes it through WithChannelToken
 * as a broadcaster token.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.TokenType
import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.common.TmgTokenData
import io.wondrous.sns.tokens.WithChannelToken


class TmgNextDateTokenMessage(
    @SerializedName("data") private val data: TmgTokenData
) : TmgNextDateRealtimeMessage(), WithChannelToken {
    override val type: MessageType get() = MessageType.NEXT_DATE_CONTESTANT_TOKEN


    /**
     * Converted from the deserialized data on every read, so this class caches no converted token.
     */
    override val activeChannelToken: ActiveChannelToken?
        get() = data.toActiveChannelToken()
    override val tokenType: TokenType get() = TokenType.BROADCASTER
}
