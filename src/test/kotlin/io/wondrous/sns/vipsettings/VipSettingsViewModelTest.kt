/*
 * Checks that VipSettingsViewModel keeps saving after a failed save. The ProfileRepository stub
 * fails the first setVipSettings call with an IOException and echoes the requested flags on later
 * calls. Two setting events are pushed, and exactly one update is expected: the result of the
 * second save. The local stub passes the call's arguments as well as its name, which the save
 * branch needs to build the echoed settings.
 */
package io.wondrous.sns.vipsettings

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SnsVipBadgeSettings
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Proxy

/**
 * Saving the VIP badge and entrance settings.
 */
class VipSettingsViewModelTest {

    /**
     * args is null for methods without parameters, which is why the answer's parameter type allows
     * null; the proxy is created with this test class's class loader.
     */
    private inline fun <reified T> stub(crossinline answer: (String, Array<out Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    @Test
    fun aSettingIsSavedAfterAnEarlierSaveFailed() {
        // Post-increment makes the first save see 0 and fail, and every later save see 1 or more
        // and succeed.
        var saves = 0
        // The echo passes the second argument first and the first argument second. Both flags are
        // true in the save that is checked, so the expected value does not depend on which
        // constructor position each one lands in.
        val profiles = stub<ProfileRepository> { name, args ->
            if (name == "getVipSettings") Observable.never<SnsVipBadgeSettings>()
            else if (name != "setVipSettings") throw UnsupportedOperationException(name)
            else if (saves++ == 0) Observable.error<SnsVipBadgeSettings>(IOException("offline"))
            else Observable.just(SnsVipBadgeSettings(args!![1] as Boolean, args[0] as Boolean))
        }
        // getLiveConfig never emits, so config-driven behaviour never starts during the test.
        val configs = stub<ConfigRepository> { name, _ -> if (name == "getLiveConfig") Observable.never<Any>() else throw UnsupportedOperationException(name) }
        val snsProfiles = stub<SnsProfileRepository> { name, _ -> if (name == "getUserId") Observable.just("me") else throw UnsupportedOperationException(name) }
        // Two constructor dependencies are passed as null because the save path under test does
        // not reach them.
        val viewModel = VipSettingsViewModel(configs, profiles, null, snsProfiles, null)
        // Subscribing before any event is pushed makes sure no update is missed.
        val updates = viewModel.vipSettingsUpdates.test()

        viewModel.settingSubject.onNext(VipSettingsEvent(entranceEnabled = true, badgeEnabled = false))
        viewModel.settingSubject.onNext(VipSettingsEvent(entranceEnabled = true, badgeEnabled = true))

        // assertValues requires exactly this one value, so the failed first save must produce no
        // update and must not end the stream.
        updates.assertValues(SnsVipBadgeSettings(entranceNotificationEnabled = true, badgeEnabled = true))
    }
}
