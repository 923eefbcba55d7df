package io.wondrous.sns.push.tmg

import com.meetme.broadcast.service.RegistrationAction
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.wondrous.sns.UserDeviceMapper
import io.wondrous.sns.UserDeviceRegistration
import io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.push.token.DeviceIdSource
import io.wondrous.sns.push.token.SnsPushTokenRegistry
import lt.i1_2
import zt.a_2

class TmgPushTokenRegistry(
    val api: TmgNotificationsApi,
    val pushAppName: String,
    deviceIdSource: DeviceIdSource,
    userApi: TmgUserApi
) : SnsPushTokenRegistry {

    /**
     * replay(1).refCount() shares one device-id lookup among concurrent subscribers, and
     * distinctUntilChanged drops repeated ids.
     */
    val deviceId: Observable<String> = deviceIdSource.deviceId
        .toObservable()
        .replay(1).refCount()
        .distinctUntilChanged()

    val userDevice = userApi.getUserStatus()
        .subscribeOn(a_2.a())
        .switchMap(
            UserDeviceMapper(
                this,
                14
            )
        )

    /**
     * Registration follows the latest user device; switchMapCompletable cancels an unfinished
     * registration when a newer device value arrives.
     */
    override fun registerToken(token: String): Completable {
        val registrations = userDevice
            .switchMapCompletable(
                UserDeviceRegistration(
                    5,
                    token,
                    this
                )
            )
            .x()
        // Wraps the registration flowable with RegistrationAction and turns it back into a Completable
        return Completable.q(RxJavaPlugins.onAssembly(i1_2(registrations, RegistrationAction(this, 12))))
    }
}
