/*
 * Suspending source of content resources recommended for a given resource.
 */
package de.renmezo.oasisplayer.player_api

interface RecommendationsProvider {
    suspend fun getRecommendations(contentResource: ContentResource): List<ContentResource>
}
