/*
 * Turns any error into an empty Observable, so the failing inner stream just completes.
 */
package io.wondrous.sns.nextguest

import io.reactivex.Observable
import io.reactivex.functions.Function

class GameStatusErrorHandler<T : Throwable, R> : Function<T, Observable<R>> {
    override fun apply(t: T): Observable<R> = Observable.empty()
}
