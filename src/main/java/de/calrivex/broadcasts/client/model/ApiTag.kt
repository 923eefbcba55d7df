package de.calrivex.broadcasts.client.model

import kotlinx.serialization.Serializable

/**
 * A tag as the broadcasts endpoint sends it inside a broadcast; only its name is read.
 */
@Serializable
data class ApiTag(val name: String)
