/*
 * Decoded broadcast fields; tags and badges may arrive as null.
 */
package de.calrivex.broadcasts.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiBroadcastData(val id: String, val totalViewers: Int, val tags: List<ApiTag>?, val badges: List<ApiBadge>?)
