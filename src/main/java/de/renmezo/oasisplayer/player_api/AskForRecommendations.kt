/*
 * Asks the provider for recommendations on a resource and passes them, as a JSON wrapper array, to
 * the player client's JS API, but only when that client is an OasisCoreClient.
 */
package de.renmezo.oasisplayer.player_api

import de.renmezo.oasisplayer.oasiscore.OasisCoreClient
import de.renmezo.oasisplayer.utils.LogUtil

internal suspend fun askForRecommendations(provider: RecommendationsProvider, resource: ContentResource, player: OasisPlayer) {
    // The provider is queried even when the client is not an OasisCoreClient, in which case the
    // result is dropped.
    val recommendations = provider.getRecommendations(resource)
    (player.client as? OasisCoreClient)?.let {
        LogUtil.logCheckpoint("adding recommendations: $recommendations")
        it.jsApi.setRecommendations(recommendations.toJsonWrappers().toTypedArray())
    }
}
