/*
 * Wraps a customizable gift message together with the action to take when the feature is
 * unsupported. The channel "gift" and the type CUSTOMIZABLE_GIFT are fixed constants, so only the
 * message and the incompatible action come from the JSON.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgCustomizableGiftMessageResponse(

    @SerializedName("message")
    val message: TmgCustomizableGiftMessage,

    @SerializedName("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : TmgGenericRealTimeMessage {

    override val channelName: String = "gift"

    /**
     * Exposes the private incompatibleAction through the interface. The constructor default makes
     * it IGNORE when no value is passed.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    override val type: MessageType = MessageType.CUSTOMIZABLE_GIFT

}
