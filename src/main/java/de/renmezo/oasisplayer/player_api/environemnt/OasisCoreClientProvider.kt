package de.renmezo.oasisplayer.player_api.environemnt

import de.renmezo.oasisplayer.oasiscore.OasisCoreClient

interface OasisCoreClientProvider {

    suspend fun initialize()

    /**
     * Suspends, so obtaining the client may wait on asynchronous work.
     */
    suspend fun getCoreClient(): OasisCoreClient
}
