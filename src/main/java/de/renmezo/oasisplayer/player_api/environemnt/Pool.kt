/*
 * Keeps a small stock of ready-made instances so that callers of acquire rarely wait on
 * createFunction. acquire hands out the most recently added item, or builds one on a miss, then
 * always launches a background refill that tops the stock back up to capacity. The items list is
 * shared between acquire, refill and stop, and each of them changes it only while holding the
 * mutex. stop cancels the refill jobs and destroys the stock, and restart does the same before
 * starting a fresh refill.
 */
package de.renmezo.oasisplayer.player_api.environemnt

import de.renmezo.oasisplayer.utils.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class Pool<T>(
    coroutineContext: CoroutineContext,
    val createFunction: suspend () -> T,
    val destroyFunction: suspend (T) -> Unit,
    val capacity: Int = 2,
    val refillInterval: Long = 0
) {

    /**
     * The SupervisorJob is a child of the caller's Job, so the pool stops with its owner, while a
     * failing refill does not cancel the other jobs.
     */
    private val scope: CoroutineScope = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))

    private val mutex = Mutex()

    internal val items: ArrayList<T> = ArrayList()

    val errorCount: AtomicInteger = AtomicInteger(0)
    val missCount: AtomicInteger = AtomicInteger(0)

    var createdCount = 0

    suspend fun acquire(): T {
        mutex.withLock {
            val result: T = if (items.isNotEmpty()) {
                items.removeAt(items.lastIndex)
            } else {
                missCount.incrementAndGet()
                try {
                    // Creation runs inside the lock, so other acquirers wait for it.
                    createFunction().also { createdCount += 1 }
                } catch (e: Throwable) {
                    errorCount.incrementAndGet()
                    throw e
                }
            }
            // Several refill jobs can overlap, for example after two quick acquires.
            scope.launch {
                refill()
            }
            return result
        }
    }

    suspend fun restart() {
        stop()
        scope.launch {
            refill()
        }
    }

    suspend fun stop() {
        scope.coroutineContext[Job]?.cancelChildren()
        // NonCancellable lets destruction finish even when the caller is being cancelled.
        withContext(NonCancellable) {
            mutex.withLock {
                items.forEach {
                    destroyFunction(it)
                }
                items.clear()
            }
        }
    }


    private suspend fun refill() {
        Logger.debug("starting refill job")
        try {
            while (items.size < capacity) {
                delay(refillInterval)
                mutex.withLock {
                    // Re-checked under the lock: with capacity 2, two jobs that both saw size 1
                    // add only one item.
                    if (items.size < capacity) {
                        Logger.debug("filling pool (${items.size + 1}/${capacity})")
                        items.add(createFunction().also { createdCount += 1 })
                    }
                }
            }
        } catch (ce: CancellationException) {
            // a cancelled refill job destroys all pooled instances before propagating
            withContext(NonCancellable) {
                mutex.withLock {
                    items.forEach {
                        destroyFunction(it)
                    }
                    items.clear()
                }
            }
            throw ce
        } catch (e: Throwable) {
            // any other failure ends the refill job
            Logger.error(e, "error creating instance for pool.")
            // The stock stays short until the next acquire or restart starts another refill.
            errorCount.incrementAndGet()
        }
        Logger.debug("ending refill job")
    }

}
