/*
 * Registers a push token for this device with the notifications API only while the user status
 * reports a signed-in user. Each new status switches away from the previous device-id stream, and
 * each device id becomes a subscription update carrying the token, an enabled flag and the app
 * name.
 */
package io.wondrous.sns.push.tmg

import io.reactivex.Completable
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi
import io.wondrous.sns.api.tmg.notifications.request.TmgPushTokenRequest
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.api.tmg.user.UserStatus
import io.wondrous.sns.push.token.DeviceIdSource
import io.wondrous.sns.push.token.SnsPushTokenRegistry
import io.reactivex.schedulers.Schedulers

class TmgPushTokenRegistry(
    val api: TmgNotificationsApi,
    val pushAppName: String,
    deviceIdSource: DeviceIdSource,
    userApi: TmgUserApi
) : SnsPushTokenRegistry {

    /**
     * replay(1).refCount() shares one device-id lookup among concurrent subscribers;
     * distinctUntilChanged drops a repeated id.
     */
    val deviceId: Observable<String> = deviceIdSource.deviceId
        .toObservable()
        .replay(1).refCount()
        .distinctUntilChanged()

    val userDevice = userApi.getUserStatus()
        .subscribeOn(Schedulers.io())
        // a signed-in user registers this device; no one signed in, nothing to register
        .switchMap { status -> if (status is UserStatus.LoggedIn) deviceId else Observable.empty() }

    /**
     * A new device id cancels any update still in flight.
     */
    override fun registerToken(token: String): Completable {
        val registrations = userDevice
            .switchMapCompletable { deviceId ->
                api.updatePushSubscription(deviceId, TmgPushTokenRequest(token, true, pushAppName))
            }
        return registrations
    }
}
