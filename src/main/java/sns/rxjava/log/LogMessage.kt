@file:JvmName("LogMessageKt")

package sns.rxjava.log

import android.util.Log
import io.reactivex.Observable

/**
 * Writes a debug log line under [tag] for each item that passes, with the text [message] makes of
 * it; the items pass on unchanged.
 */
fun <T> Observable<T>.logMessage(tag: String, message: (T) -> String): Observable<T> =
    doOnNext { Log.d(tag, message(it)) }
