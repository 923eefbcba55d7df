/*
 * Gson model of a battle-created realtime message with the battle settings, two streamers and an
 * optional primary viewer token. From these it derives a viewer-type channel token for the first
 * streamer's broadcast.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.TokenType
import io.wondrous.sns.api.tmg.battles.model.TmgBattleStreamer
import io.wondrous.sns.tokens.WithChannelToken
import java.util.Calendar
import java.util.Date

internal data class TmgBattleCreatedMessage(
    @SerializedName("battleId") val battleId: String,
    @SerializedName("tag") val tag: String,
    @SerializedName("roundDurationSeconds") val roundDurationSeconds: Int = 0,
    @SerializedName("timeRemainingPillDurationSeconds") val timeRemainingPillDurationSeconds: Int = 0,
    @SerializedName("cooldownSeconds") val cooldownSeconds: Int = 0,
    @SerializedName("streamers") val streamers: List<TmgBattleStreamer> = emptyList(),
    @SerializedName("primaryViewerToken") val apiToken: String? = null,
    /**
     * Token expiration in epoch milliseconds
     */
    @SerializedName("primaryViewerTokenExpiration") val tokenExpiration: Long? = null
) : TmgBattleMessage(), WithChannelToken {

    override val tokenType: TokenType = TokenType.VIEWER

    init {
        // Construction throws IllegalArgumentException unless there are exactly two streamers,
        // which also keeps streamers.first() below from failing on an empty list.
        require(streamers.size == 2)
    }

    /**
     * The token is computed again on every read. It is null unless both the token and its
     * expiration are present, and an expiration of 1000 becomes a Calendar set to one second after
     * the epoch.
     */
    override val activeChannelToken: ActiveChannelToken? get() {
        return if(apiToken != null && tokenExpiration != null) {
            ActiveChannelToken(streamers.first().broadcastId,
                apiToken,
                Calendar.getInstance().also { it.time = Date(tokenExpiration) })
        } else{
            null
        }
    }
}
