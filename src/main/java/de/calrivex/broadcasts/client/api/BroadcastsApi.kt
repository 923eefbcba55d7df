/*
 * Declares a suspending fetch of broadcasts, filtered by count, tag ids and same-network
 * restriction.
 */
package de.calrivex.broadcasts.client.api

import de.calrivex.broadcasts.client.model.ApiBroadcastsResponse

interface BroadcastsApi {
    suspend fun getBroadcasts(limit: Int, tagIds: List<String>, onlySameNetwork: Boolean): ApiBroadcastsResponse
}
