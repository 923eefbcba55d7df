/*
 * Base for the next-guest realtime messages. It fixes their channel name and how unsupported
 * features are handled, and it holds the gameId and incompatibleAction values read from the JSON.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

abstract class TmgNextGuestRealtimeMessage : TmgGenericRealTimeMessage {

    /**
     * Final, so no subclass can report a different channel.
     */
    final override val channelName: String
        get() = "nextGuest"

    /**
     * Final and only delegates to the interface default, so subclasses cannot change this
     * resolution.
     */
    final override fun resolveUnsupportedFeatureAction(feature: String): UnsupportedFeatureAction {
        return super.resolveUnsupportedFeatureAction(feature)
    }

    final override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = internalIncompatibleAction

    /**
     * Private and read only through unsupportedFeatureAction.
     */
    @SerializedName("incompatibleAction")
    private var internalIncompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    val gameId: String get() = internalGameId
    /**
     * Private backing field that is exposed read-only through gameId.
     */
    @SerializedName("gameId")
    private var internalGameId: String = ""

}
