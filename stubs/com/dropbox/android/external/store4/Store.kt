// Stand-in for the Store library (com.dropbox.mobile.store:store4): its only release line (4.0.x)
// can't start under the Kotlin 2.3 runtime of this build (its defaults call a Duration function
// that the runtime no longer has). Only the members the project calls: a store built from a
// fetcher that keeps each key's value in memory for the memory policy's time after it was written.
package com.dropbox.android.external.store4

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/** Fetches the value of a key from its source. */
fun interface Fetcher<Key : Any, Output : Any> {
    suspend fun fetch(key: Key): Output

    companion object {
        fun <Key : Any, Output : Any> of(fetch: suspend (key: Key) -> Output): Fetcher<Key, Output> =
            Fetcher { key -> fetch(key) }
    }
}

/** How long a value stays in memory after it was written; by default for as long as the store lives. */
class MemoryPolicy<in Key : Any, in Value : Any> private constructor(val expireAfterWrite: Duration) {

    class MemoryPolicyBuilder<Key : Any, Value : Any> {
        private var expireAfterWrite = Duration.INFINITE

        fun setExpireAfterWrite(expireAfterWrite: Duration) = apply { this.expireAfterWrite = expireAfterWrite }

        fun build() = MemoryPolicy<Key, Value>(expireAfterWrite)
    }

    companion object {
        fun <Key : Any, Value : Any> builder() = MemoryPolicyBuilder<Key, Value>()
    }
}

/** A request for a key's value: from memory where it is held and [refresh] is false, else fetched. */
class StoreRequest<Key : Any> private constructor(val key: Key, val refresh: Boolean) {
    companion object {
        fun <Key : Any> cached(key: Key, refresh: Boolean) = StoreRequest(key, refresh)

        fun <Key : Any> fresh(key: Key) = StoreRequest(key, true)
    }
}

/** Where a response's value came from. */
enum class ResponseOrigin { Cache, Fetcher }

sealed class StoreResponse<out Output> {
    abstract val origin: ResponseOrigin

    data class Data<Output>(val value: Output, override val origin: ResponseOrigin) : StoreResponse<Output>()

    data class Error(val error: Throwable, override val origin: ResponseOrigin) : StoreResponse<Nothing>()
}

interface Store<Key : Any, Output : Any> {
    fun stream(request: StoreRequest<Key>): Flow<StoreResponse<Output>>

    suspend fun clear(key: Key)

    suspend fun clearAll()
}

/** The value of [key]: from memory where it is held, else fetched. */
suspend fun <Key : Any, Output : Any> Store<Key, Output>.get(key: Key): Output = value(StoreRequest.cached(key, false))

/** The value of [key], fetched again. */
suspend fun <Key : Any, Output : Any> Store<Key, Output>.fresh(key: Key): Output = value(StoreRequest.fresh(key))

private suspend fun <Key : Any, Output : Any> Store<Key, Output>.value(request: StoreRequest<Key>): Output =
    when (val response = stream(request).first()) {
        is StoreResponse.Data -> response.value
        is StoreResponse.Error -> throw response.error
    }

interface StoreBuilder<Key : Any, Output : Any> {
    fun cachePolicy(memoryPolicy: MemoryPolicy<Key, Output>): StoreBuilder<Key, Output>

    fun scope(scope: CoroutineScope): StoreBuilder<Key, Output>

    fun build(): Store<Key, Output>

    companion object {
        fun <Key : Any, Output : Any> from(fetcher: Fetcher<Key, Output>): StoreBuilder<Key, Output> = MemoryStoreBuilder(fetcher)
    }
}

private class MemoryStoreBuilder<Key : Any, Output : Any>(private val fetcher: Fetcher<Key, Output>) : StoreBuilder<Key, Output> {
    private var policy = MemoryPolicy.builder<Key, Output>().build()
    private var scope: CoroutineScope? = null

    override fun cachePolicy(memoryPolicy: MemoryPolicy<Key, Output>) = apply { policy = memoryPolicy }

    override fun scope(scope: CoroutineScope) = apply { this.scope = scope }

    override fun build(): Store<Key, Output> = MemoryStore(fetcher, policy, scope?.coroutineContext ?: Dispatchers.IO)
}

private class MemoryStore<Key : Any, Output : Any>(
    private val fetcher: Fetcher<Key, Output>,
    private val policy: MemoryPolicy<Key, Output>,
    private val context: kotlin.coroutines.CoroutineContext,
) : Store<Key, Output> {
    private class Entry<Output>(val value: Output, val writtenAtMs: Long)

    private val entries = java.util.concurrent.ConcurrentHashMap<Key, Entry<Output>>()

    override fun stream(request: StoreRequest<Key>): Flow<StoreResponse<Output>> = flow {
        val held = entries[request.key]?.takeIf {
            policy.expireAfterWrite.isInfinite() ||
                System.currentTimeMillis() - it.writtenAtMs < policy.expireAfterWrite.inWholeMilliseconds
        }
        if (held != null && !request.refresh) {
            emit(StoreResponse.Data(held.value, ResponseOrigin.Cache))
            return@flow
        }
        val fetched = try {
            withContext(context) { fetcher.fetch(request.key) }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(StoreResponse.Error(e, ResponseOrigin.Fetcher))
            return@flow
        }
        entries[request.key] = Entry(fetched, System.currentTimeMillis())
        emit(StoreResponse.Data(fetched, ResponseOrigin.Fetcher))
    }

    override suspend fun clear(key: Key) {
        entries.remove(key)
    }

    override suspend fun clearAll() = entries.clear()
}
