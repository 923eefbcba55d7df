/*
 * Delivers a contestant channel token on the next-guest channel. Gson reads TmgTokenData from
 * "data", and the WithChannelToken members turn it into an ActiveChannelToken tagged as a
 * broadcaster token.
 */
package io.wondrous.sns.data.messages

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.TokenType
import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.common.TmgTokenData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.tokens.WithChannelToken

class TmgNextGuestTokenMessage(
        @SerializedName("data") private val data: TmgTokenData
) : TmgNextGuestRealtimeMessage(), WithChannelToken {

    /**
     * Rebuilt from data on each access.
     */
    override val activeChannelToken: ActiveChannelToken?
        get() = data.toActiveChannelToken()
    override val tokenType: TokenType get() = TokenType.BROADCASTER

    override val type: MessageType get() = MessageType.NEXT_GUEST_CONTESTANT_TOKEN
}
