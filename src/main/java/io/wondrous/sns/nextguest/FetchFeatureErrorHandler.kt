/*
 * Handles errors on featureStatus's stream: it logs them as realtime errors and returns an empty
 * stream, so subscribers see completion instead of failure.
 */
package io.wondrous.sns.nextguest

import io.reactivex.functions.Function
import io.reactivex.Observable
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import org.funktionale.option.Option

class FetchFeatureErrorHandler(
    private val controller: NextGuestGameController
) : Function<Throwable, Observable<Option<SnsNextGuestFeature>>> {
    override fun apply(t: Throwable): Observable<Option<SnsNextGuestFeature>> {
        controller.socketLogger.logRealtimeError(t)
        return Observable.empty()
    }
}
