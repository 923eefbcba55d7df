package io.wondrous.sns.api.parse.util

import bolts.Task
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Hands the outcome of a bolts [task] to a Single: its result, or its error (a cancelled task
 * errors with a CancellationException).
 */
class TaskSingleAdapter<T : Any>(private val task: Task<T>) : SingleOnSubscribe<T> {

    override fun subscribe(emitter: SingleEmitter<T>) {
        task.continueWith<Unit> {
            when {
                it.isCancelled -> emitter.tryOnError(java.util.concurrent.CancellationException())
                it.isFaulted -> emitter.tryOnError(it.error)
                else -> emitter.onSuccess(it.result)
            }
        }
    }
}
