package io.wondrous.sns.api.parse

import com.parse.ParseCloud
import com.parse.ParseSettings
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.parse.util.TaskSingleAdapter

/**
 * Calls the Parse server's cloud functions once [settings] initialized Parse and signed in.
 */
class ParseClient(private val settings: ParseSettings) {

    /** Where Parse is initialized and signed in. */
    fun scheduler(): Scheduler = Schedulers.io()

    /** Signs in, only once (see [ParseSettings.authenticate]). */
    fun signIn(): Completable = settings.authenticate().subscribeOn(scheduler())

    /**
     * Signs in first (only once, see [ParseSettings.authenticate]), then calls [function]; an error
     * carries the stack of the caller that built the call.
     */
    fun <T : Any> call(function: ParseFunction): Single<T> {
        val caller = Throwable("Parse function ${function.name} called from here")
        return settings.authenticate().subscribeOn(scheduler())
            .andThen(Single.defer { Single.create(TaskSingleAdapter(ParseCloud.callFunctionInBackground<T>(function.name, function.params))) })
            .doOnError { it.addSuppressed(caller) }
            .subscribeOn(Schedulers.io())
    }

    fun logout() = settings.logout()
}
