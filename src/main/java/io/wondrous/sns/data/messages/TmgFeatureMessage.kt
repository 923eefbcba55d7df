/*
 * Describes a generic feature message whose channel is the payload's application field and whose
 * type is parsed from the payload. Besides one default incompatible action, it carries a map of
 * actions keyed by network. Resolving the action for a network checks that map first.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgFeatureMessage (

    @SerializedName("application")
    val application: String,

    @SerializedName("type")
    override val type: MessageType,

    @SerializedName("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,

    @SerializedName("incompatibleActionByNetwork")
    val incompatibleActionByNetwork: Map<String, UnsupportedFeatureAction> = mapOf()
) : TmgGenericRealTimeMessage {

    /**
     * Routing follows the application name given in the payload, not a constant as in the other
     * message classes.
     */
    override val channelName: String
        get() = application

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    // A per-network action takes precedence over the inherited default
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction{
        // For example, with the map {"a": X} and the default IGNORE, network "a" resolves to X.
        // Any other network falls back to the inherited resolution.
        return incompatibleActionByNetwork[network] ?: super.resolveUnsupportedFeatureAction(network)
    }

}
