/*
 * Runs blocking recommendation lookups on Dispatchers.IO behind the suspending getRecommendations.
 */
package de.renmezo.oasisplayer.player_api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class JavaRecommendationsProvider : RecommendationsProvider {
    final override suspend fun getRecommendations(resource: ContentResource): List<ContentResource> = withContext(Dispatchers.IO) {
        fetchRecommendations(resource)
    }

    /**
     * By default this ignores the resource and calls the abstract no-argument variant.
     */
    open fun fetchRecommendations(resource: ContentResource): List<ContentResource> = fetchRecommendations()

    abstract fun fetchRecommendations(): List<ContentResource>
}
