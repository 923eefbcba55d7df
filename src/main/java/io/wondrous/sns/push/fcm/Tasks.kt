package io.wondrous.sns.push.fcm

import com.google.android.gms.tasks.Task
import io.reactivex.Single

/**
 * Emits the result of the task, or its failure, as a [Single].
 */
internal inline fun <T> Task<T>.toSingle(): Single<T> = Single.create { emitter ->
    continueWith(TaskToSingleContinuation<T, Unit>(emitter))
}
