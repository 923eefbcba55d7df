/*
 * Supplies OasisCoreClient instances from a pool, building each client from a fetched
 * Configuration paired with one shared JsBridgeHolder. get() re-fetches the configuration under a
 * mutex before taking a client. If the configuration differs from the cached one, the old bridge
 * is released, a new pair is cached and the pool is restarted. The pool's create function reuses
 * the cached pair and fetches only when none exists. destroy() stops the pool, then releases the
 * cached bridge under the same mutex.
 */
package de.renmezo.oasisplayer.player_api.environemnt

import android.content.Context
import de.renmezo.oasisjsbridge.JsBridge
import de.renmezo.oasisplayer.config.OasisConfigurationFetcher
import de.renmezo.oasisplayer.config.model.Configuration
import de.renmezo.oasisplayer.config.model.RuntimeConfiguration
import de.renmezo.oasisplayer.oasiscore.OasisCoreClient
import de.renmezo.oasisplayer.playback.Playback
import de.renmezo.oasisplayer.player_api.FullscreenCoordinator
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.tracking.om.OpenMeasurementTracker
import de.renmezo.oasisplayer.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private typealias ConfigurationFetcher = suspend () -> Configuration

private typealias JsBridgeProvider = suspend () -> JsBridge

/**
 * The default factory builds an OpenMeasurementTracker only when the configuration has an OM
 * section with isEnabled true; otherwise it passes null.
 */
private typealias CoreClientFactory = suspend (Configuration, JsBridgeHolder) -> OasisCoreClient

class OasisCoreClientDefaultProvider(
    context: Context,
    scope: CoroutineScope,
    playerConfiguration: PlayerConfiguration,
    private val capacity: Int,
    private val configurationProvider: ConfigurationFetcher = {
        OasisConfigurationFetcher.fetchConfig(playerConfiguration, context.cacheDir)
    },
    private val jsBridgeProvider: JsBridgeProvider = DefaultJsBridgeProvider(context),
    private val create: CoreClientFactory = { config, bridge ->
        val runtimeConfiguration = RuntimeConfiguration(context)

        val openMeasurementTracker = config.openMeasurementConfiguration
            ?.takeIf { it.isEnabled }
            ?.let { omConfig ->
                OpenMeasurementTracker(
                    context,
                    omConfig,
                    runtimeConfiguration.appVersion
                )
            }

        val fullscreenCoordinator = FullscreenCoordinator()

        OasisCoreClient.create(
            context,
            config,
            bridge,
            openMeasurementTracker,
            fullscreenCoordinator,
            Playback(context, bridge.jsBridge, fullscreenCoordinator),
            null
        )
    },
) : OasisCoreClientProvider {

    private val mutex = Mutex()

    // Holds the configuration together with the bridge built for it. The pair is only replaced
    // inside fetch while the mutex is held.
    private var cachedConfiguration: Pair<Configuration, JsBridgeHolder>? = null

    private val pool = Pool<OasisCoreClient>(
        scope.coroutineContext,
        createFunction = { createClient() },
        destroyFunction = { client ->
            client.destroy(null)
        },
        capacity = capacity,
        refillInterval = 8000L,
    )

    init {
        // Launched in the given scope so the constructor returns without suspending.
        scope.launch { pool.restart() }
    }

    private suspend fun createClient(): OasisCoreClient {
        // Reads the cached pair without the mutex and fetches only when nothing is cached yet, so
        // pooled creation does not refetch the configuration each time.
        val (cachedConfiguration, bridge) = cachedConfiguration ?: fetch()
        return create(cachedConfiguration, bridge)
    }

    // fetch() runs for its side effect of detecting a changed configuration; its returned pair is
    // discarded.
    override suspend fun get(): OasisCoreClient {
        // make sure we have a valid configuration
        fetch()

        Logger.debug("hitting core client pool (size: ${pool.items.size}/$capacity, pool misses: ${pool.missCount.get()} created total: ${pool.createdCount})")
        return pool.acquire()
    }

    override suspend fun destroy(): Unit? {
        pool.stop()
        // Release happens under the mutex so it cannot interleave with fetch swapping the pair.
        // The result is null when nothing was cached.
        return mutex.withLock {
            cachedConfiguration?.second?.release()
        }
    }

    private suspend fun createConfigurationToJsBridge(configuration: Configuration) =
        configuration to JsBridgeHolder(
            bridge = jsBridgeProvider()
        )

    private suspend fun fetch(): Pair<Configuration, JsBridgeHolder> {
        return mutex.withLock {
            val configuration = configurationProvider()
            val cached = cachedConfiguration
            // Configurations are compared with equals. A changed value replaces the pair, a first
            // value creates one, and an equal value keeps the existing bridge.
            when {
                cached != null && cached.first != configuration -> {
                    // remove old configuration, bridge and signal the pool to create new clients based
                    // on the new configuration
                    cached.second.release()
                    createConfigurationToJsBridge(configuration).also {
                        cachedConfiguration = it
                        // restart is called while still holding the mutex, after
                        // cachedConfiguration already points at the new pair.
                        pool.restart()
                    }
                }
                cached == null -> {
                    // no configuration known so far
                    createConfigurationToJsBridge(configuration).also {
                        cachedConfiguration = it
                    }
                }
                else -> {
                    // we have a cached configuration that equals the upcoming one
                    cached
                }
            }
        }
    }
}
