/*
 * Turns the live config and the user's VIP badge settings into observable state for the VIP
 * settings screen, and saves toggles pushed into settingSubject. Saved results feed back into
 * defaultVipSettings, so the shown settings follow each successful save. settingsState is shared
 * by vipState and uiDisabled and starts as Loading until the config and settings arrive. Support
 * email requests pair the cached config's address with the user id.
 */
package io.wondrous.sns.vipsettings

import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.VipConfig
import io.wondrous.sns.data.model.SnsVipBadgeSettings

class VipSettingsViewModel(
        config: ConfigRepository,
        private val profileRepository: ProfileRepository,
        private val broadcastId: String?,
        snsProfileRepository: SnsProfileRepository,
        vipSettingsDefault: SnsVipBadgeSettings?
) : RxViewModel() {

    /**
     * replay(1).refCount() lets supportEmailEnabled and vipSupportEmail share one config
     * subscription and see its latest value.
     */
    private val vipConfig = config.liveConfig
            .map { it.getVipConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

    private val userId = snsProfileRepository.getUserId()
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

    val settingSubject = PublishSubject.create<VipSettingsEvent>()
    /**
     * switchMap drops the result of an earlier save once a newer event arrives, and only
     * successful results reach subscribers. Events sent before anything subscribes are lost, since
     * the subject is a PublishSubject.
     */
    val vipSettingsUpdates = settingSubject
            .switchMap { profileRepository.setVipSettings(it.badgeEnabled, it.entranceEnabled).toResults() }
            .successData()

    // Only emits when the config provides a learn more url
    val learnMoreUrl = config.liveConfig.map { it.getVipConfig().learnMoreUrl!! }
            .toResults()
            .filter { it.isSuccess }
            .map { it.data }
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()

    /**
     * Settings passed in skip the repository read, and each later successful save replaces the
     * current value: a start of S followed by a save result T yields S, then T.
     */
    val defaultVipSettings = (vipSettingsDefault?.let { Observable.just(it) } ?: profileRepository.vipSettings)
            .switchMap {
                vipSettingsUpdates.startWith(Observable.just(it))
            }

    // Starts as loading until the config and the settings are known
    private val settingsState = config.liveConfig
            .subscribeOn(Schedulers.io())
            .switchMap { liveConfig ->
                defaultVipSettings.map { settings -> liveConfig.getVipConfig().withSettings(settings) }
            }
            .startWith(State.Loading)
            .replay(1).refCount()

    /**
     * Loading and UiDisabled both map to Disabled, so the first emission is always Disabled.
     */
    val vipState: Observable<Vip> = settingsState.map {
        when (it) {
            is State.Vip -> Vip.Enabled(it.settings)
            else -> Vip.Disabled
        }
    }

    val uiDisabled = settingsState.map { it is State.UiDisabled }
    val vipSupportSelected = PublishSubject.create<Unit>()

    val supportEmailEnabled = vipConfig.map { it.supportEmailEnabled }

    val vipSupportEmail = vipSupportSelected.switchMap {
        // take(1) reads the current config once per selection rather than reacting to later config
        // changes.
        vipConfig
                .take(1)
                .switchMap { config ->
                    userId.map { id -> Pair(config.supportEmail, id) }
                }
    }

    /**
     * The settings can be changed unless the config disables the VIP UI.
     */
    private fun VipConfig.canOperateSettings(): Boolean = !uiDisabled

    private fun VipConfig.withSettings(settings: SnsVipBadgeSettings): State {
        return if (canOperateSettings()) {
            State.Vip(settings)
        } else {
            State.UiDisabled
        }
    }

    private sealed class State {
        object Loading : State()
        object UiDisabled : State()
        data class Vip(val settings: SnsVipBadgeSettings) : State()
    }

    sealed class Vip {
        object Disabled : Vip()
        data class Enabled(val settings: SnsVipBadgeSettings) : Vip()
    }
}
