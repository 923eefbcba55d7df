/*
 * Announces that a streamer boost was activated. It carries the product sku, the boost type and
 * amount, an optional duration and an optional user profile. As a levels message, it has the type
 * fixed to LEVELS_STREAMER_BOOST_ACTIVATED.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgLevelsStreamerBoostActivatedMessage (
    @SerializedName("sku")
    val productSku: String,

    @SerializedName("boostType")
    val boostType: String,

    @SerializedName("boostAmount")
    val boostAmount: Float,

    @SerializedName("boostDuration")
    val duration: Long?,

    @SerializedName("reference")
    private val reference: String? = null,

    @SerializedName("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,

    @SerializedName("user")
    val userProfile: ProfileResponse? = null
) : TmgLevelsRealtimeMessage {

    /**
     * Repeats the "levels" channel that TmgLevelsRealtimeMessage already supplies by default, so
     * both give the same value.
     */
    override val channelName: String
        get() = "levels"

    /**
     * Defaults to IGNORE when no incompatible action is passed.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    override val type: MessageType = MessageType.LEVELS_STREAMER_BOOST_ACTIVATED

}
