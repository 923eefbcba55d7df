package com.dropbox.store.rx2

import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import com.dropbox.android.external.store4.fresh
import com.dropbox.android.external.store4.get
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

/**
 * Returns a Flowable for the given [StoreRequest]
 */
fun <Key : Any, Output : Any> Store<Key, Output>.toFlowable(
    request: StoreRequest<Key>
): Flowable<StoreResponse<Output>> {
    // The store's stream is collected only once the Flowable is subscribed, and each response it
    // emits becomes one Flowable item.
    return stream(request).asFlowable()
}

/**
 * Returns the result of [fresh] for the given [key].
 */
private suspend inline fun <Key : Any, Output : Any> Store<Key, Output>.freshSingle(key: Key): Output {
    // Suspends until the fetcher returns a value, so a cached value alone does not satisfy this
    // call.
    return fresh(key)
}

/**
 * Returns the result of [get] for the given [key].
 */
fun <Key : Any, Output : Any> Store<Key, Output>.getSingle(key: Key): Single<Output> {
    // Unlike freshSingle, this may return a cached value without fetching.
    return rxSingle { get(key) }
}

/**
 * Clears given [key].
 */
private suspend fun <Key : Any> Store<Key, *>.observeClear(key: Key) {
    clear(key)
}

/**
 * Wipes ALL keys.
 */
fun Store<*, *>.observeClearAll(): Completable {
    return rxCompletable { clearAll() }
}
