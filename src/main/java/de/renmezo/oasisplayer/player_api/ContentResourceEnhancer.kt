package de.renmezo.oasisplayer.player_api

/**
 * Allows to enhance ContentResource
 */
interface ContentResourceEnhancer {

    /**
     * @param resource initial content resource
     *
     * @return updated(enhanced) content resource
     */
    suspend fun enhance(resource: ContentResource): ContentResource
}
