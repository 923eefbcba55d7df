/*
 * Holds the context, coroutine scope, player configuration and providers that players are built
 * from. The secondary public constructor switches to the application context and a fresh
 * MainScope. The private constructor builds the default core-client provider, with a pool size
 * that defaults to 2. Initialization hands the context's cache directory to NetworkClient unless
 * caching is already enabled. The isDestroyed flag guards teardown: if nothing has marked the
 * instance destroyed first, finalize destroys the core-client provider and cancels the scope once,
 * on the main dispatcher.
 */
package de.renmezo.oasisplayer.player_api

import android.content.Context
import de.renmezo.oasisplayer.config.OasisConfigurationException
import de.renmezo.oasisplayer.error.oasisCoroutineExceptionHandler
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.oasisui.UiHolder
import de.renmezo.oasisplayer.player_api.environemnt.OasisCoreClientDefaultProvider
import de.renmezo.oasisplayer.player_api.environemnt.OasisCoreClientProvider
import de.renmezo.oasisplayer.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OasisEnvironment @Throws(OasisConfigurationException::class) constructor(
    val context: Context,
    val scope: CoroutineScope,
    val playerConfiguration: PlayerConfiguration,
    val oasisCoreClientProvider: OasisCoreClientProvider,
    val playerCoroutineScopeProvider: () -> CoroutineScope =
        // By default the player scope gets its own supervisor job, a child of the creation
        // scope's job, and an exception handler tagged "OasisPlayer".
        { CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]) + oasisCoroutineExceptionHandler("OasisPlayer")) },
    val uiHolderProvider: () -> UiHolder = ::UiHolder,
    val fullscreenCoordinatorProvider: () -> FullscreenCoordinator = ::FullscreenCoordinator) {

    // True once teardown has run. compareAndSet in finalize makes that path run the teardown at
    // most once, even across threads.
    internal val isDestroyed = AtomicBoolean(false)

    @Throws(OasisConfigurationException::class)
    private constructor(context: Context, scope: CoroutineScope, configuration: PlayerConfiguration, playerPoolSize: Int = 2)
            : this(context, scope, configuration, oasisCoreClientProvider = OasisCoreClientDefaultProvider(context, scope, configuration, playerPoolSize))

    @Throws(OasisConfigurationException::class)
    constructor(context: Context, playerConfiguration: PlayerConfiguration, playerPoolSize: Int = 2)
        : this(context.applicationContext, MainScope(), playerConfiguration, playerPoolSize)

    init {
        Logger.info("OasisEnvironment INIT")
        // When caching is already enabled, only a warning is logged and the cache directory is
        // left unchanged.
        if (NetworkClient.cacheEnabled) {
            Logger.warning("Cannot enable OkHttpClient cache because the common instance has been already created!")
        } else {
            NetworkClient.cacheDir = context.cacheDir
        }
    }

    companion object

    fun finalize() {
        if (isDestroyed.get()) {
            return
        }

        Logger.warning("OasisEnvironment instance has been garbage-collected but was not properly destroyed. Destroying it now...")
        if (!isDestroyed.get()) {
            scope.launch {
                withContext(Dispatchers.Main) {
                    // Re-checked atomically on the main dispatcher, since teardown may have
                    // happened between the earlier checks and this coroutine starting.
                    if (isDestroyed.compareAndSet(false, true)) {
                        oasisCoreClientProvider.destroy()
                        scope.cancel()
                    }
                }
            }
        }
    }
}
