/*
 * Maps each string key to a list of components, each element encoded and decoded by
 * ComponentSerializer.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.Serializable

@Serializable
data class UIComponentsResponse(
    val components: Map<String, List<@Serializable(with = ComponentSerializer::class) Component>>
)
