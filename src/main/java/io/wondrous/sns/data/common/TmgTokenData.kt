package io.wondrous.sns.data.common

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import ge.b_2
import java.util.Date
import java.util.Calendar

class TmgTokenData(
    @b_2("broadcastId") private val broadcastId: String?,
    @b_2("token") private val token: String?,
    @b_2("expiration") private val expiration: Long?
) {
    /**
     * Returns null unless broadcastId, token and expiration are all present.
     */
    fun toActiveChannelToken(): ActiveChannelToken? {
        val broadcastId = broadcastId ?: return null
        val token = token ?: return null
        val expiration = expiration ?: return null
        // Date reads expiration as epoch milliseconds, so a value in seconds would land near 1970.
        return ActiveChannelToken(
            broadcastId,
            token,
            Calendar.getInstance().apply { time = Date(expiration) }
        )
    }
}
