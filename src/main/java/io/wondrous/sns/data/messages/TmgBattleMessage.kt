package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Base of the battle messages of the realtime socket: their application, type and unsupported
 * feature action come from the same JSON fields as for every other message, with the battles
 * application and IGNORE when the frame leaves them out.
 */
abstract class TmgBattleMessage : TmgGenericRealTimeMessage {

    @SerializedName("application")
    private val application: String? = null

    @SerializedName("type")
    private val typeValue: String? = null

    @SerializedName("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction? = null

    override val channelName: String
        get() = application ?: "battles"

    override val type: MessageType
        get() = MessageType.fromApiValue(typeValue)

    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = incompatibleAction ?: UnsupportedFeatureAction.IGNORE
}
