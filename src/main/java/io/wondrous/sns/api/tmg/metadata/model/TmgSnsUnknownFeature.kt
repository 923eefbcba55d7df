package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2

/**
 * A feature whose type has no dedicated model; its payload stays a private raw map.
 */
data class TmgSnsUnknownFeature(

    @b_2("type")
    val type: String,

    @b_2("payload")
    private val payload: Map<String, Any?>,

    @b_2("incompatibleAction")
    override val incompatibleAction: String

) : TmgSnsBroadcastFeature
