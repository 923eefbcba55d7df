/*
 * Notifies that inventory items changed without carrying any item data. It holds only an optional
 * reference and the incompatible action, with the channel "inventory" and the type
 * INVENTORY_ITEMS_CHANGED fixed.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgInventoryChangedMessage (
        @SerializedName("incompatibleAction")
        private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,

        @SerializedName("reference")
        private val reference: String? = null
) : TmgGenericRealTimeMessage {

    override val channelName: String = "inventory"

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    /**
     * The type is assigned here rather than parsed, so the payload cannot change it.
     */
    override val type: MessageType = MessageType.INVENTORY_ITEMS_CHANGED

}
