package io.wondrous.sns.data.messages

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.TokenType
import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.common.TmgTokenData
import io.wondrous.sns.tokens.WithChannelToken
import nextdate.TmgNextDateRealtimeMessage

class TmgNextDateTokenMessage(
    @SerializedName("data") private val data: TmgTokenData
) : TmgNextDateRealtimeMessage(), WithChannelToken {

    /**
     * Computed from data on every read; nothing is cached on this message.
     */
    override val activeChannelToken: ActiveChannelToken
        get() = data.toActiveChannelToken()
    /**
     * The token type is always BROADCASTER, whatever the payload holds.
     */
    override val tokenType: TokenType get() = TokenType.BROADCASTER
}
