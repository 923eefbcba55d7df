/*
 * Fetches trending broadcasts by sending a GET to the stream host and decoding the reply into
 * ApiBroadcastsResponse.
 */
package de.calrivex.broadcasts.client.api

import de.calrivex.broadcasts.client.model.ApiBroadcastsResponse
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.BaseMiddlewareApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import org.json.JSONArray
import org.json.JSONObject

class BroadcastsApiImpl(
    client: HttpClient,
    private val configurationProvider: ConfigurationProvider
) : BaseMiddlewareApi(client, configurationProvider), BroadcastsApi {

    override suspend fun getBroadcasts(
        limit: Int,
        tagIds: List<String>,
        onlySameNetwork: Boolean
    ): ApiBroadcastsResponse {
        // streamUrl is joined to the path with no separator, so it must end in a slash.
        return client.get(configurationProvider.streamUrl + "vpaas/public/broadcasts") {
            parameter("limit", limit)
            parameter("strategy", "trending")
            parameter("fields", "broadcast.badges,broadcast.totalViewers,broadcast.tags")
            // The filters object is sent as its JSON text; for example, true and ["a"] give
            // {"onlySameNetwork":true,"tagIds":["a"]}.
            parameter("filters", JSONObject().apply {
                put("onlySameNetwork", onlySameNetwork)
                // An empty tag list leaves tagIds out entirely instead of sending an empty array.
                if (tagIds.isNotEmpty()) {
                    put("tagIds", JSONArray(tagIds))
                }
            })
        }.body()
    }
}
