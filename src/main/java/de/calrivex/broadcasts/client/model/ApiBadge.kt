/*
 * Deserializable badge with a type name and an optional, nullable tier.
 */
package de.calrivex.broadcasts.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiBadge(val type: String, val tier: Int?)
