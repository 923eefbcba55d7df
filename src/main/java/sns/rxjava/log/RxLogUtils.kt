/*
 * Extension helpers that build log messages for RxJava streams from a prefix, named params and a
 * per-value formatter.
 */
package sns.rxjava.log

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * With no params this gives an empty string, otherwise each entry becomes key=value with a leading
 * comma, so {a=1, b=2} gives ", a=1, b=2".
 */
private fun joinToString(params: Map<String, *>): String =
    if (params.isEmpty()) ""
    else ", " + params.map { "${it.key}=${it.value}" }.joinToString(", ")

internal fun Single<*>.logPurchaseQuery() {
}

internal fun <T> Observable<T>.logOnEach(
    tag: String,
    prefix: String,
    params: Map<String, Any> = emptyMap(),
    next: (T) -> String = { value -> "value=$value" }
) {
    // For example, prefix "load", params {id=5} and value 3 give "load Next, id=5 value=3".
    logOnNext(tag) { "$prefix Next${joinToString(params)} ${next(it)}" }
}

// Emitted values are not logged.
internal fun <T> Observable<T>.logOnNext(tag: String, message: (T) -> String) {
}

internal fun Completable.logSingle(
    prefix: String,
    params: Map<String, Any>
) {
}
