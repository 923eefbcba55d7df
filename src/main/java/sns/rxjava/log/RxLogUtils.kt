package sns.rxjava.log

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Returns "" for no params, else a leading ", " then key=value pairs, e.g. {a=1, b=2} gives ",
 * a=1, b=2", so callers append it directly after the event word.
 */
private fun joinToString(params: Map<String, *>): String =
    if (params.isEmpty()) ""
    else ", " + params.map { "${it.key}=${it.value}" }.joinToString(", ")

// The messages for each event are built but not emitted.
internal fun Single<*>.logPurchaseQuery() {
    val onSubscribe = { "Querying in-app purchases... Subscribed" }
    val onSuccess = { value: Any? -> "Querying in-app purchases... Success value=$value" }
    val onError = { "Querying in-app purchases... Error" }
    val onDispose = { "Querying in-app purchases... Disposed" }
}

// The messages for each event are built but not emitted.
internal fun <T> Observable<T>.logOnEach(
    tag: String,
    prefix: String,
    params: Map<String, Any> = emptyMap(),
    next: (T) -> String = { value -> "value=$value" }
) {
    val onSubscribe = { "$prefix Subscribed${joinToString(params)}" }
    // Only this event goes through logOnNext; next formats each value and defaults to
    // "value=$value".
    logOnNext(tag) { "$prefix Next${joinToString(params)} ${next(it)}" }
    val onComplete = { "$prefix Completed${joinToString(params)}" }
    val onError = { "$prefix Failed${joinToString(params)}" }
    val onDispose = { "$prefix Disposed${joinToString(params)}" }
}

// Emitted values are not logged.
internal fun <T> Observable<T>.logOnNext(tag: String, message: (T) -> String) {
}

// The messages for each event are built but not emitted.
internal fun Completable.logSingle(
    prefix: String,
    params: Map<String, Any>
) {
    val onSubscribe = { "$prefix Subscribed${joinToString(params)}" }
    val onComplete = { "$prefix Completed${joinToString(params)}" }
    val onError = { "$prefix Failed${joinToString(params)}" }
    val onDispose = { "$prefix Disposed${joinToString(params)}" }
}
