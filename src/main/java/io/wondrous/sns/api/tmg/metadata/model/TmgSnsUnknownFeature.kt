/*
 * A Gson-mapped broadcast feature that keeps its raw type string, a private untyped payload map,
 * and its incompatibleAction.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName

data class TmgSnsUnknownFeature(

    @SerializedName("type")
    val type: String,

    @SerializedName("payload")
    private val payload: Map<String, Any?>,

    @SerializedName("incompatibleAction")
    override val incompatibleAction: String

) : TmgSnsBroadcastFeature
