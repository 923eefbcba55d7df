/*
 * Runs a lambda that returns a Completable on its input and turns completion into a Single
 * emitting Unit.
 */
package sns.payments.google.billing4.internal.rx

import io.reactivex.Completable
import io.reactivex.functions.Function

internal class SwitchMapSingleCompletable<T : Any, R : Any>(
    private val function: (T) -> Completable
) : Function<Any, Any> {

    override fun apply(it: Any) : Any? {
        return function(it as T).toSingleDefault(Unit)
    }
}
