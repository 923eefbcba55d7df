/*
 * Holds a broadcast token parsed by Gson and turns it into an ActiveChannelToken.
 */
package io.wondrous.sns.data.common

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.Calendar

class TmgTokenData(
    @SerializedName("broadcastId") private val broadcastId: String?,
    @SerializedName("token") private val token: String?,
    @SerializedName("expiration") private val expiration: Long?
) {
    /**
     * Returns null unless broadcastId, token and expiration are all present. Expiration goes
     * through Date(Long), so it is read as epoch milliseconds: 60000 becomes one minute after the
     * epoch.
     */
    fun toActiveChannelToken(): ActiveChannelToken? {
        val broadcastId = broadcastId ?: return null
        val token = token ?: return null
        val expiration = expiration ?: return null
        return ActiveChannelToken(
            broadcastId,
            token,
            Calendar.getInstance().apply { time = Date(expiration) }
        )
    }
}
