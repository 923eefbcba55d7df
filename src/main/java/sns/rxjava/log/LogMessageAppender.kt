package sns.rxjava.log

import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Runs calls whose answer nobody reads; a failure goes to the log's error consumer.
 */
object LogMessageAppender {

    fun subscribeSafely(call: Single<*>): Disposable =
        call.subscribe({}, LogErrorConsumer("LogMessageAppender") { "call failed" })
}
