package io.wondrous.sns.data.messages

import json.JsonKey
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * duration and userProfile may be null; reference and incompatibleAction are private, and the
 * action defaults to IGNORE.
 */
class TmgLevelsStreamerBoostActivatedMessage (
    @JsonKey("sku")
    val productSku: String,

    @JsonKey("boostType")
    val boostType: String,

    @JsonKey("boostAmount")
    val boostAmount: Float,

    @JsonKey("boostDuration")
    val duration: Long?,

    @JsonKey("reference")
    private val reference: String? = null,

    @JsonKey("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,

    @JsonKey("user")
    val userProfile: ProfileResponse? = null
) : TmgLevelsRealtimeMessage {

    /**
     * Channel is always "levels", computed on each access rather than stored.
     */
    override val channelName: String
        get() = "levels"

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    override val type: MessageType = MessageType.LEVELS_STREAMER_BOOST_ACTIVATED

}
