/*
 * Used by privateRealtimeMessages. It logs the error through the controller's socket logger and
 * substitutes an empty Flowable, so subscribers see completion rather than an error.
 */
package io.wondrous.sns.nextguest

import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage

class PrivateRealtimeMessagesErrorHandler(
    private val controller: NextGuestGameController
) : Function<Throwable, Flowable<NextGuestRealtimeMessage>> {
    override fun apply(t: Throwable): Flowable<NextGuestRealtimeMessage> {
        controller.socketLogger.logRealtimeError(t)
        return Flowable.empty()
    }
}
