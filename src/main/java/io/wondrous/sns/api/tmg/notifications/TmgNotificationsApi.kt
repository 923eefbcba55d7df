/*
 * Retrofit interface for two push notification calls under the me paths; each returns an RxJava
 * Completable, yielding only completion or an error.
 */
package io.wondrous.sns.api.tmg.notifications

import io.reactivex.Completable
import io.wondrous.sns.api.tmg.notifications.request.TmgPushEventBody
import io.wondrous.sns.api.tmg.notifications.request.TmgPushTokenRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgNotificationsApi {

    /**
     * deviceId fills the path segment, and the token request is sent as the PUT body.
     */
    @PUT("notifications/subscriptions/me/push/{deviceId}")
    fun updatePushSubscription(
        @Path("deviceId") deviceId: String,
        @Body tokenRequest: TmgPushTokenRequest
    ) : Completable

    @POST("notifications/events/me/push/{eventType}")
    fun sendPushEvent(
        @Path("eventType") eventType: String,
        @Body pushData: TmgPushEventBody
    ) : Completable
}
