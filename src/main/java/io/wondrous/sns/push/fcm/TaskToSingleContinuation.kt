/*
 * Forwards a finished Play services Task to an RxJava SingleEmitter; Tasks.toSingle attaches it
 * through continueWith, and the continuation's own result is always null.
 */
package io.wondrous.sns.push.fcm

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import io.reactivex.SingleEmitter

internal class TaskToSingleContinuation<TResult, TContinuationResult>(
        private val emitter: SingleEmitter<TResult>
) : Continuation<TResult, TContinuationResult?> {

    override fun then(task: Task<TResult>): TContinuationResult? {
        // Nothing is emitted once the subscriber has disposed.
        if (emitter.isDisposed) {
            return null
        }

        when {
            task.isCanceled -> emitter.onError(RuntimeException("Cancelled task"))
            !task.isSuccessful -> emitter.onError(task.exception!!)
            else -> emitter.onSuccess(task.result!!)
        }
        return null
    }
}
