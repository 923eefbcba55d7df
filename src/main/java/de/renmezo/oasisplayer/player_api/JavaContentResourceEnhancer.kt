package de.renmezo.oasisplayer.player_api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Allows to enhance ContentResource
 */
abstract class JavaContentResourceEnhancer : ContentResourceEnhancer {

    /**
     * Final so subclasses write only the blocking call, which runs on Dispatchers.IO instead of
     * the caller's thread.
     */
    final override suspend fun enhance(resource: ContentResource): ContentResource = withContext(Dispatchers.IO) {
        enhanceResource(resource)
    }

    /**
     * Synchronous variant of [ContentResourceEnhancer.enhance] suitable for java clients
     *
     * This method call is already delegated to IO thread, no need to do this in the implementor
     */
    abstract fun enhanceResource(resource: ContentResource): ContentResource
}
