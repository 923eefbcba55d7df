package de.renmezo.oasisplayer.player_api.environemnt

import de.renmezo.oasisplayer.oasiscore.OasisCoreClient

interface OasisCoreClientProvider {

    /**
     * Releases the pooled clients and the JS bridge. Null when no configuration was ever fetched.
     */
    suspend fun destroy(): Unit?

    /**
     * Suspends, so obtaining the client may wait on asynchronous work.
     */
    suspend fun get(): OasisCoreClient
}
